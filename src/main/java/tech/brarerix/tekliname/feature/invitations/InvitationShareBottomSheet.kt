/*
 * Shows a modal bottom sheet with three ways to share a wedding invitation: WeChat chat, WeChat
 * moments and the system share chooser. Both WeChat buttons launch a coroutine that sets a shared
 * `sharing` flag, calls shareWithWeChat to choose between an image share and a web-page share,
 * then passes the outcome to handleOutcome, which either dismisses the sheet or shows a toast.
 * While `sharing` is true, every option is disabled and a spinner appears. ShareOptionButton draws
 * each option as a round icon with a label under it.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.share.InvitationSharePayload
import tech.brarerix.tekliname.core.share.WeChatShareBridge
import tech.brarerix.tekliname.core.share.WeChatShareOutcome
import tech.brarerix.tekliname.core.share.WeChatShareScene
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun InvitationShareBottomSheet(
    visible: Boolean,
    payload: InvitationSharePayload,
    language: AppLanguage,
    posterBitmap: Bitmap? = null,
    onDismiss: () -> Unit,
) {
    // Returning before any remember call means a hidden sheet holds no state, so `sharing` and
    // `availability` start fresh each time the sheet is shown again.
    if (!visible) return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Skipping the partially expanded state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val isInstalled = remember { WeChatShareBridge.isWeChatInstalled(context) }
    // Remembered without a key, so WeChat availability is read once per showing and does not
    // update while the sheet stays open.
    val availability = remember { WeChatShareBridge.availability(context) }
    var sharing by remember { mutableStateOf(false) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            L10nText(
                resId = R.string.invitation_share,
                language = language,
                style = MaterialTheme.typography.titleMedium,
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Enabled only when WeChat is READY and no share is running, so a second tap
                // cannot start a share while another is still in progress.
                ShareOptionButton(
                    label = stringResource(R.string.invitation_share_wechat_session),
                    brandResId = R.drawable.ic_wechat_brand,
                    enabled = availability == WeChatShareBridge.Availability.READY && !sharing,
                    onClick = {
                        scope.launch {
                            // Set before the suspending call so that recomposition disables the
                            // buttons and shows the spinner for the whole wait.
                            sharing = true
                            val outcome = shareWithWeChat(
                                context = context,
                                payload = payload,
                                posterBitmap = posterBitmap,
                                scene = WeChatShareScene.SESSION,
                            )
                            sharing = false
                            // On SENT this calls onDismiss, but the sheet only leaves the screen
                            // once the caller sets `visible` to false.
                            handleOutcome(context, language, outcome, onDismiss)
                        }
                    },
                )
                // Same flow as the chat button, but with the TIMELINE scene, so a non-null poster
                // is shared as an image instead of as a link.
                ShareOptionButton(
                    label = stringResource(R.string.invitation_share_wechat_timeline),
                    icon = Icons.Default.CameraAlt,
                    enabled = availability == WeChatShareBridge.Availability.READY && !sharing,
                    tint = Color(0xFF07C160),
                    onClick = {
                        scope.launch {
                            sharing = true
                            val outcome = shareWithWeChat(
                                context = context,
                                payload = payload,
                                posterBitmap = posterBitmap,
                                scene = WeChatShareScene.TIMELINE,
                            )
                            sharing = false
                            handleOutcome(context, language, outcome, onDismiss)
                        }
                    },
                )
                // Its state does not depend on WeChat availability, so it stays usable when the
                // hint below is shown. It sends only the invitation URL as plain text and leaves
                // the sheet open.
                ShareOptionButton(
                    label = stringResource(R.string.invitation_share_more),
                    icon = Icons.Default.Share,
                    enabled = !sharing,
                    tint = MaterialTheme.colorScheme.primary,
                    onClick = {
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, payload.url)
                        }
                        context.startActivity(
                            Intent.createChooser(intent, context.getString(R.string.invitation_share)),
                        )
                    },
                )
            }

            // Any state other than READY shows a hint. APP_ID_NOT_CONFIGURED has its own message,
            // and every other state gets the generic "unavailable" text.
            if (availability != WeChatShareBridge.Availability.READY) {
                val hint = when (availability) {
                    WeChatShareBridge.Availability.APP_ID_NOT_CONFIGURED ->
                        stringResource(R.string.invitation_share_wechat_not_configured)
                    else ->
                        stringResource(R.string.invitation_share_wechat_unavailable)
                }
                ThemedText(
                    text = hint,
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }

            // The spinner is tied to the same flag that disables the buttons, so it disappears at
            // the same moment the options become tappable again.
            if (sharing) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp))
            }
        }
    }
}

@Composable
private fun ShareOptionButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
    icon: ImageVector? = null,
    tint: Color = Color.Transparent,
    brandResId: Int? = null,
) {
    // The language comes from the composition local rather than from a parameter, so the label
    // follows whatever language the surrounding tree provides.
    val language = LocalAppLanguage.current
    Column(
        modifier = Modifier.padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(56.dp),
            enabled = enabled,
        ) {
            // When both are given, brandResId wins over icon. If neither is given, the button
            // shows no content but can still be clicked.
            when {
                brandResId != null -> {
                    Image(
                        painter = painterResource(brandResId),
                        contentDescription = label,
                        modifier = Modifier
                            .size(52.dp)
                            .clip(CircleShape),
                    )
                }
                icon != null -> {
                    Icon(
                        imageVector = icon,
                        contentDescription = label,
                        modifier = Modifier
                            .size(52.dp)
                            .background(tint, CircleShape)
                            .padding(12.dp),
                        tint = Color.White,
                    )
                }
            }
        }
        ThemedText(
            text = label,
            modifier = Modifier.fillMaxWidth(fraction = 0.28f),
            language = language,
            style = MaterialTheme.typography.labelSmall,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Sends the poster as an image only when a bitmap exists and the scene is TIMELINE. For example,
 * SESSION with a poster, or TIMELINE without one, both fall back to sharing the web page built
 * from the payload.
 */
private suspend fun shareWithWeChat(
    context: Context,
    payload: InvitationSharePayload,
    posterBitmap: Bitmap?,
    scene: WeChatShareScene,
): WeChatShareOutcome {
    return if (posterBitmap != null && scene == WeChatShareScene.TIMELINE) {
        WeChatShareBridge.shareImage(
            context = context,
            bitmap = posterBitmap,
            title = payload.title,
            scene = scene,
        )
    } else {
        WeChatShareBridge.shareWebPage(
            context = context,
            payload = payload,
            scene = scene,
        )
    }
}

/**
 * Runs outside composition, so strings are resolved through WeddingPlanStringRes with the explicit
 * language instead of through stringResource.
 */
private fun handleOutcome(
    context: Context,
    language: AppLanguage,
    outcome: WeChatShareOutcome,
    onDismiss: () -> Unit,
) {
    when (outcome) {
        // Only a successful send closes the sheet.
        WeChatShareOutcome.SENT -> onDismiss()
        // A cancel keeps the sheet open with no message, so the user can pick another option.
        WeChatShareOutcome.CANCELLED -> Unit
        WeChatShareOutcome.SDK_UNAVAILABLE -> {
            // Availability is read again at this point rather than taken from the remembered
            // value, so the toast reflects the state at the time of the failure.
            val hint = when (WeChatShareBridge.availability(context)) {
                WeChatShareBridge.Availability.APP_ID_NOT_CONFIGURED ->
                    WeddingPlanStringRes.get(R.string.invitation_share_wechat_not_configured, language)
                else -> WeddingPlanStringRes.get(R.string.invitation_share_wechat_unavailable, language)
            }
            Toast.makeText(context, hint, Toast.LENGTH_SHORT).show()
        }
        // Any other failure gets one generic message and leaves the sheet open for a retry.
        WeChatShareOutcome.FAILED -> {
            Toast.makeText(
                context,
                WeddingPlanStringRes.get(R.string.invitation_share_failed, language),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
