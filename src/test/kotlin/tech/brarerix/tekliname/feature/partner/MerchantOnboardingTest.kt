/*
 * Exercises partner onboarding three ways: the merchant screen through the UI, the designer and
 * musician view models directly, and the partner hub when its status fails to load. Each test
 * starts its own StandInServer and, where a user is needed, logs in before building the screen or
 * view model. The merchant test answers the photo picker through a provided
 * ActivityResultRegistryOwner, fills three upload slots and the fields, ticks the single toggle
 * and submits, then reads the stored application row. The view model tests call submit with an
 * empty callback and poll the store until the row appears.
 */
package tech.brarerix.tekliname.feature.partner

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs
import tech.brarerix.tekliname.testing.pickerAnswering

/** J61: a merchant application without its licence photo is refused with a message; with photos and fields it goes to review. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MerchantOnboardingTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Finds the single editable node whose text equals the label exactly; onNode fails if there
     * are none or several.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun aMerchantApplicationNeedsItsLicenceThenGoesToReview() {
        val server = StandInServer.started()
        val me = loginAs("13800138063").user!!.id
        val context = ApplicationProvider.getApplicationContext<Context>()
        // An 800×500 bitmap is written out as a real PNG so the picked Uri points at a file that
        // can be decoded and uploaded.
        val photo = File(context.cacheDir, "licence.png").apply {
            outputStream().use { Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The photo picker answers with the same photo every time.
        val picker = pickerAnswering(Uri.fromFile(photo))
        compose.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) { MerchantOnboardingScreen(AppLanguage.ZH) }
        }
        waitForText("提交入驻申请")
        compose.onNodeWithText("提交入驻申请").performScrollTo().performClick()
        // Submitting before any photo is uploaded is expected to stop at the licence-photo
        // message.
        waitForText("请上传营业执照照片")

        // Three upload slots: each pass taps the first remaining 上传, confirms with 完成, and waits
        // until the number of 上传 buttons drops to left, that is 2, then 1, then 0.
        for (left in 2 downTo 0) {
            compose.onAllNodesWithText("上传")[0].performScrollTo().performClick()
            waitForText("完成")
            compose.onNodeWithText("完成").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("上传").fetchSemanticsNodes().size == left }
        }
        field("营业执照名称 *").performScrollTo().performTextInput("天山婚礼会所")
        field("营业执照号码").performScrollTo().performTextInput("91650100MA7")
        field("法人代表").performScrollTo().performTextInput("买买提")
        field("手机号").performScrollTo().performTextInput("13800138063")
        field("邮箱").performScrollTo().performTextInput("hall@tianshan.example")
        // onNode requires exactly one toggleable node, so the form's only toggle is the one
        // ticked.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNodeWithText("提交入驻申请").performScrollTo().performClick()

        // The store is polled rather than the screen, because the uploads and the submit run
        // asynchronously.
        compose.waitUntil(10_000) { server.store.table("merchant_applications").where { it.int("user_id") == me }.isNotEmpty() }
        val app = server.store.table("merchant_applications").where { it.int("user_id") == me }.single()
        assertEquals("天山婚礼会所", app.str("business_name"))
        assertEquals("pending", app.str("status"))
        val images = app["application_data"]!!.jsonObject
        // The licence is stored as an http URL, not as the local file Uri the picker returned.
        assertEquals(true, images.str("license_image")!!.startsWith("http"))
        // The reloaded status locks the form and shows the review banner.
        runCatching { compose.waitUntil(20_000) { compose.onAllNodes(hasText("入驻申请审核中，通过前暂不可修改。")).fetchSemanticsNodes().isNotEmpty() } }
            .onFailure { throw AssertionError("no review banner; on screen: " + screenTexts(), it) }
    }

    @Test
    fun aDesignerApplicationCarriesTheAgreedDocuments() {
        val server = StandInServer.started()
        val me = loginAs("13800138064").user!!.id
        // Built through its factory with the application context; no Compose content is set in
        // this test.
        val vm = DesignerOnboardingViewModel.factory(ApplicationProvider.getApplicationContext()).create(DesignerOnboardingViewModel::class.java)
        // The last argument maps each agreed document name to its version, which the test expects
        // back under agreed_legal_docs.
        vm.submit("古丽", "650102199001011234", "13800138064", "guli@design.example", "5", setOf("婚礼"), setOf("PS"),
            "十年婚礼请柬设计经验。", "https://x/f.jpg", "https://x/b.jpg", true, mapOf("designer_onboarding" to "2026.1")) {}
        // compose.waitUntil serves only as a poll loop here, since nothing is composed.
        compose.waitUntil(10_000) { server.store.table("designer_applications").where { it.int("user_id") == me }.isNotEmpty() }
        val app = server.store.table("designer_applications").where { it.int("user_id") == me }.single()
        assertEquals("2026.1", app["agreed_legal_docs"]?.jsonObject?.str("designer_onboarding"))
    }

    @Test
    fun aMusicianApplicationCarriesTheAgreedDocuments() {
        val server = StandInServer.started()
        val me = loginAs("13800138065").user!!.id
        val vm = MusicianOnboardingViewModel.factory(ApplicationProvider.getApplicationContext()).create(MusicianOnboardingViewModel::class.java)
        vm.submit("艾力", "小艾", "650102199001011234", "13800138065", setOf("民谣"), "十年婚礼现场演奏经验。", "",
            "https://x/f.jpg", "https://x/b.jpg", true, true, mapOf("musician_copyright" to "2026.1")) {}
        compose.waitUntil(10_000) { server.store.table("musician_applications").where { it.int("user_id") == me }.isNotEmpty() }
        val app = server.store.table("musician_applications").where { it.int("user_id") == me }.single()
        assertEquals("2026.1", app["agreed_legal_docs"]?.jsonObject?.str("musician_copyright"))
    }

    @Test
    fun theHubOffersARetryWhenTheStatusCannotBeLoaded() {
        // No user is logged in, and the test expects the hub to end on the 重试 offer.
        StandInServer.started()
        compose.setContent { PartnerHubScreen(AppLanguage.ZH) }
        waitForText("重试")
    }

    /**
     * An empty substring matches every node that has text; their Text values are flattened into
     * one list for the failure message.
     */
    private fun screenTexts() = compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes().flatMap {
        it.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { t -> t.text }
    }
}
