/*
 * Tests the live-room overlay and two of its helpers with a plain compose rule running on
 * MainThreadTestDispatcher. The first test builds InvitationLiveRoomViewModel through its factory
 * and loads it with the invitation detail fetched from StandInServer. It renders that model
 * through the private LiveRoom wrapper and checks comments and gifts against both the view-model
 * state and the server tables. The other two tests render VirtualGiftTickerLanes and
 * InvitationWebView on their own, driving the compose clock or the WebView's JavaScript interface
 * by hand.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.os.Looper
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto
import tech.brarerix.tekliname.core.models.VirtualGiftEventDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/**
 * J12: in the live room a guest's comment is stored and shown, a free gift is sent and a gift the
 * wallet can't pay is refused. Entry: the live room overlay and its view model, wired as
 * PublicInvitationScreen wires them (that screen waits for other areas' screens).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveRoomTest {
    /**
     * MainThreadTestDispatcher is handed to the compose rule so its coroutines run on the test's
     * main thread.
     */
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    /**
     * The overlay takes its callbacks by position, so any change to InvitationLiveRoomOverlay's
     * parameter list must be mirrored here. Most lambdas are no-ops; only the comment, like,
     * gift-panel, ticker, music, volume and leaderboard callbacks reach vm.
     */
    @Composable
    private fun LiveRoom(vm: InvitationLiveRoomViewModel, detail: PublicInvitationDetailDto) {
        // collectAsState recomposes the wrapper whenever vm.state emits, which keeps the overlay
        // and the gift panel in step with the model.
        val state by vm.state.collectAsState()
        InvitationLiveRoomOverlay(
            state, detail, AppLanguage.ZH, null, false,
            {}, {}, vm::prepareVirtualGiftPanel, {}, {}, {}, {}, {}, {}, {}, {},
            vm::setCommentInput, { vm.submitComment(true, "") }, vm::toggleActionRail, vm::toggleScreenCleared,
            vm::tapLiveLike, vm::refreshComments, vm::onGiftTickerLaneFinished, vm::toggleMusic,
            vm::showVolumeControl, vm::setMusicVolumePercent, vm::closeVolumeControl,
            vm::setShowGiftLeaderboard, vm::setGiftLeaderboardTab, null,
        )
        // The gift panel is composed only while showVirtualGiftPanel is set. Closing it clears the
        // flag, and picking a sku sends that gift with an empty completion.
        if (state.showVirtualGiftPanel) {
            VirtualGiftPanel(state, AppLanguage.ZH, null, false, { vm.setShowVirtualGiftPanel(false) }, { sku ->
                vm.sendVirtualGift(sku, AppLanguage.ZH, true) {}
            }, vm::reloadVirtualGiftCatalog)
        }
    }

    @Test
    fun aCommentIsSharedAndGiftsArePaidFromTheWallet() {
        val server = StandInServer.started()
        val guest = loginAs("13800138041").user!!
        val invitationId = server.publishedInvitation()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The detail is fetched once through the real API client before composing, because
        // loadInitial takes it as an argument.
        val detail = runBlocking { TekliNameApi(context).fetchPublicInvitation(invitationId) }
        lateinit var vm: InvitationLiveRoomViewModel
        compose.setContent {
            // The model is created inside composition so viewModel() scopes it to the test's
            // owner, and lateinit lets the test body read its state afterwards.
            vm = viewModel(factory = InvitationLiveRoomViewModelFactory(context, invitationId))
            // LaunchedEffect(Unit) runs loadInitial only once, on the first composition, not on
            // every recomposition.
            LaunchedEffect(Unit) { vm.loadInitial(detail, AppLanguage.ZH, guest) }
            LiveRoom(vm, detail)
        }
        // The test waits until the live socket is connected and the gift catalog is loaded, since
        // the comment and gift steps below use both.
        compose.waitFor { vm.state.value.liveSocketConnected && vm.state.value.virtualGiftSkus.isNotEmpty() }

        // onNode needs exactly one match, so the comment field is found as the only node with a
        // set-text action.
        compose.onNode(hasSetTextAction()).performTextInput("新婚快乐")
        compose.onNodeWithContentDescription("发送").performClick()
        compose.waitFor { vm.state.value.liveComments.any { it.content == "新婚快乐" } }
        compose.onNodeWithText("新婚快乐", substring = true).assertExists()
        // single() also proves the comment was stored once and not twice.
        assertEquals("新婚快乐", server.store.table("invitation_comments").all().single().str("content"))

        compose.onNodeWithContentDescription("礼物").performClick()
        compose.waitForText("火箭")
        compose.onNodeWithText("火箭").performClick()
        // The rocket is refused for lack of balance: the error holds the top-up message and no
        // gift event is stored.
        compose.waitFor { vm.state.value.error != null }
        assertEquals("余额不足，请先充值", vm.state.value.error)
        // The rose goes through, so the single() below proves it is the only event and that the
        // refused rocket left none.
        compose.onNodeWithText("玫瑰").performClick()
        compose.waitFor { server.store.table("virtual_gift_events").all().isNotEmpty() }
        assertEquals("玫瑰", server.store.table("virtual_gift_events").all().single().str("sku_name"))
    }

    /** A lane handed a second gift with the same ticker text slides it too and is freed again. */
    @Test
    fun aLaneIsFreedAgainAfterTheSameGiftFollows() {
        // The same rose is used for both lane items with only the id changed, so the two show
        // identical ticker text.
        val rose = VirtualGiftEventDto(id = 1, skuName = "玫瑰", senderDisplayName = "阿依")
        // Holding the lanes in mutableStateOf lets the finish callback swap the list and trigger
        // recomposition.
        var lanes by mutableStateOf(listOf(VirtualGiftTickerLaneItem("vg-1-1", 0, rose)))
        var finished = 0
        compose.setContent {
            // On the first finish the callback puts a second rose into the same lane index; on the
            // second finish it empties the list.
            VirtualGiftTickerLanes(lanes, AppLanguage.ZH, false, { lane ->
                finished += 1
                lanes = if (finished == 1) listOf(VirtualGiftTickerLaneItem("vg-2-2", lane, rose.copy(id = 2))) else emptyList()
            })
        }
        // Twenty one-second steps of the test clock give both slides time to run. finished == 2
        // shows the follow-up item with identical text was animated and reported too.
        repeat(20) { compose.mainClock.advanceTimeBy(1_000) }
        assertEquals(2, finished)
    }

    /** The page's ready signal reaches the callback of the latest composition, not the first one. */
    @Test
    fun thePageCallsTheLatestCallback() {
        // round changes after the first composition, and each composition's callback captures its
        // own value, so readyIn reveals which lambda was called.
        var round by mutableStateOf(1)
        var readyIn = 0
        lateinit var webView: WebView
        compose.setContent {
            val current = round
            // onWebViewCreated hands the WebView out so the test can reach its JavaScript
            // interface.
            InvitationWebView(htmlContent = "<p>x</p>", onRuntimeReady = { readyIn = current }, onWebViewCreated = { webView = it })
        }
        // Setting round to 2 and waiting for idle recomposes InvitationWebView with a new
        // onRuntimeReady.
        round = 2
        compose.waitForIdle()
        (shadowOf(webView).getJavascriptInterface("TekliNameAndroid") as TekliNameJsBridge).postMessage("{\"action\":\"runtime_ready\"}")
        // Idling the main looper runs any work the bridge posted there before readyIn is read.
        shadowOf(Looper.getMainLooper()).idle()
        // A value of 2 shows the page used the newest callback; 1 would mean the first lambda was
        // kept.
        assertEquals(2, readyIn)
    }
}
