/*
 * Drives the guest's invitation page in Robolectric through GuestPageTestBase's compose rule and
 * checks two things: the poster can be saved, and the share sheet sends the page out. The first
 * test starts StandInServer, logs a guest in, opens a published invitation and taps through the
 * page's menu. It follows the poster into a shadowed MediaStore, then follows the share sheet into
 * the system chooser while WeChat is absent. The second test installs WeChatTestDevice so the
 * friend button fires an intent at WeChat, then feeds a reply back through WXEntryActivity. The
 * third calls WeChatShareBridge directly and completes it with onShareResponse.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.brarerix.tekliname.core.share.WeChatShareBridge
import tech.brarerix.tekliname.core.share.WeChatShareOutcome
import tech.brarerix.tekliname.core.share.WeChatShareScene
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.loginAs
import tech.brarerix.tekliname.wxapi.WXEntryActivity
import tech.brarerix.tekliname.wxapi.WeChatTestDevice

/**
 * J13: from a published invitation's live room a guest opens the poster and saves it to the
 * gallery, then shares the invitation's public link (without WeChat the sheet says so and the
 * system share carries the link; with it, the page goes to a WeChat friend).
 */
@RunWith(RobolectricTestRunner::class)
class InvitationShareTest : GuestPageTestBase() {
    @Test
    fun thePosterIsSavedAndTheShareSheetSendsThePublicLink() {
        val server = StandInServer.started()
        val guest = loginAs("13800138052").user!!
        // A 60×90 PNG is built in memory and stored as an upload, and the invitation's cover_image
        // points at that /uploads path, so the page has a real image the server can serve.
        val cover = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "png", it) }
        server.storeUpload("covers/cover.png", "image/png", cover.toByteArray())
        val id = server.publishedInvitation(extra = buildJsonObject { put("cover_image", "/uploads/covers/cover.png") })
        // The device's MediaStore: the first image inserted is written here.
        val gallery = ByteArrayOutputStream()
        val resolver = shadowOf(compose.activity.contentResolver)
        // The registered URI is the MediaStore images content URI with row id 1 appended, so the
        // stream only catches a write to that exact row.
        resolver.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), gallery)
        compose.openAsGuest(id, guest)
        // The menu holds both the 海报 and 分享 entries used below, and back returns to it between
        // them.
        compose.onNodeWithContentDescription("菜单").performClick()

        compose.onNodeWithText("海报").performClick()
        compose.waitForText("保存到相册")
        // waitForText makes sure the sheet has composed, and performScrollTo brings the button
        // into view before the click.
        compose.onNodeWithText("保存到相册").performScrollTo().performClick()
        compose.waitForText("已保存到相册")
        // single() throws on zero or several inserts, so a missing save or a second save both fail
        // here, and the one insert must be typed image/png.
        assertEquals("image/png", resolver.insertStatements.single().contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        // copyOf(4) takes the first four bytes written, and 0x89 followed by P, N, G is the PNG
        // signature, so the bytes must really be a PNG and not only labelled as one.
        assertTrue(gallery.toByteArray().copyOf(4).contentEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())))
        // Back is pressed on the UI thread to close the poster view and return to the menu, where
        // 分享 is tapped next.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

        compose.onNodeWithText("分享").performClick()
        // WeChatTestDevice.install is not called in this test, so the sheet shows the
        // not-installed notice and the friend button must stay disabled.
        compose.waitForText("未检测到微信，请先安装微信")
        compose.onNodeWithContentDescription("微信好友").assertIsNotEnabled()
        compose.onNodeWithContentDescription("更多方式").performClick()
        // The 更多方式 button starts a chooser, and its EXTRA_INTENT carries the wrapped send intent
        // whose text must contain the invitation's public H5 path with this id.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("/h5/invitations/$id/"))
    }

    /** J13: with WeChat on the device, 微信好友 hands the page to WeChat, whose answer through WXEntryActivity closes the sheet. */
    @Test
    fun aWeChatFriendGetsThePageThroughWeChat() {
        val server = StandInServer.started()
        val guest = loginAs("13800138053").user!!
        val id = server.publishedInvitation()
        compose.openAsGuest(id, guest)
        // WeChat is installed after the page opens, and the share sheet opened below still has to
        // see it and enable the friend button.
        WeChatTestDevice.install(compose.activity)
        compose.onNodeWithContentDescription("菜单").performClick()
        compose.onNodeWithText("分享").performClick()
        compose.onNodeWithContentDescription("微信好友").performClick()
        // waitFor repeats the lookup until the application has started an activity, which makes
        // the handoff to WeChat observable.
        val toWeChat = WeChatTestDevice.waitFor { shadowOf(compose.activity.application).nextStartedActivity }
        // The started intent must target WeChat's package, not the system chooser.
        assertEquals("com.tencent.mm", toWeChat.component?.packageName)
        val resp = SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK }
        // WeChatTestDevice.callback wraps the ERR_OK response into an intent for WXEntryActivity,
        // and creating that activity delivers the reply the way WeChat would.
        Robolectric.buildActivity(WXEntryActivity::class.java, WeChatTestDevice.callback(compose.activity, WXEntryActivity::class.java, resp)).create()
        // The sheet counts as closed once no node with the 微信好友 description is left.
        compose.waitFor { compose.onAllNodesWithContentDescription("微信好友").fetchSemanticsNodes().isEmpty() }
    }

    /** J13: a poster shared to the WeChat timeline goes at its own size, not as a thumbnail. */
    @Test
    fun aPosterSharedToTheTimelineKeepsItsSize() {
        // No server or login is needed here, because shareImage is called directly with the base
        // class's activity.
        val activity = compose.activity
        WeChatTestDevice.install(activity)
        // The 900 px height is the value the decoded image must keep below.
        val poster = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888)
        // shareImage waits for a reply, so it runs on an IO coroutine while this thread reads the
        // outgoing intent and answers it.
        val sharing = CoroutineScope(Dispatchers.IO).async {
            WeChatShareBridge.shareImage(activity, poster, "阿力木与古丽的婚礼", WeChatShareScene.TIMELINE)
        }
        val toWeChat = WeChatTestDevice.waitFor { shadowOf(activity.application).nextStartedActivity }
        // The request is rebuilt from the intent's extras, and the image object's raw bytes are
        // decoded to measure what was actually sent.
        val image = (SendMessageToWX.Req(toWeChat.extras).message.mediaObject as WXImageObject).imageData
        // A height of 900 means the full 600×900 bitmap went out, not a scaled-down thumbnail.
        assertEquals(900, ImageIO.read(image.inputStream()).height)
        // onShareResponse with ERR_OK resumes the waiting shareImage, which must then return SENT.
        WeChatShareBridge.onShareResponse(BaseResp.ErrCode.ERR_OK)
        assertEquals(WeChatShareOutcome.SENT, runBlocking { sharing.await() })
    }
}
