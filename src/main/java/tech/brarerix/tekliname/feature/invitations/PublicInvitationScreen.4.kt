package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.ApiException
import tech.brarerix.tekliname.core.network.UserProfileDto

// Routes runtime actions raised by the live room content.
private fun handleRoomAction(
    model: InvitationLiveRoomViewModel,
    context: Context,
    openMerchantId: MutableState<Int?>,
    runtimeContentReady: MutableState<Boolean>,
    action: InvitationRuntimeAction,
) {
    // This flag is only ever set to true here. Actions not matched above go to the shared handler.
    when (action) {
        is InvitationRuntimeAction.OpenMerchant -> openMerchantId.value = action.merchantId
        is InvitationRuntimeAction.LiveLike -> model.tapLiveLike(action.x, action.y)
        is InvitationRuntimeAction.ToggleMusic -> model.toggleMusic()
        is InvitationRuntimeAction.RuntimeContentReady -> runtimeContentReady.value = true
        else -> InvitationRuntimeActionHandler.handle(context, action)
    }
}

// Routes runtime actions raised by overlays; only merchant opening is handled locally.
private fun handleOverlayAction(
    context: Context,
    openMerchantId: MutableState<Int?>,
    action: InvitationRuntimeAction,
) {
    when (action) {
        is InvitationRuntimeAction.OpenMerchant -> openMerchantId.value = action.merchantId
        else -> InvitationRuntimeActionHandler.handle(context, action)
    }
}

private fun sendGift(
    model: InvitationLiveRoomViewModel,
    language: AppLanguage,
    profile: UserProfileDto?,
    onLoginRequired: (() -> Unit)?,
    giftId: Int,
) {
    // The profile only tells the model whether someone is signed in. With a null onLoginRequired,
    // a gift that needs login does nothing visible.
    model.sendVirtualGift(giftId, language, profile != null) { onLoginRequired?.invoke() }
}

@Composable
private fun LiveRoomBootCover(coverImageUrl: String?) {
    val imageLoader = LocalContext.current
    // Trimming makes a null or whitespace-only URL skip the image and show only black.
    val coverUrl = coverImageUrl?.trim().orEmpty()
    // The scale swings between 0.94 and 1.06 and back, 1100 ms each way, so one full pulse takes
    // 2200 ms.
    val inf by
        rememberInfiniteTransition(label = "bootPulse").animateFloat(
            initialValue = 0.94f,
            targetValue = 1.06f,
            animationSpec = infiniteRepeatable(tween(1100), RepeatMode.Reverse),
            label = "bootPulseScale",
        )
    Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        if (coverUrl.isNotEmpty()) {
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(imageLoader).data(coverUrl).crossfade(true).build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                loading = { Box(Modifier.fillMaxSize().background(Color.Black)) },
                error = { Box(Modifier.fillMaxSize().background(Color.Black)) },
                contentScale = ContentScale.Crop,
            )
        }
        // The shade deepens from 0.15 to 0.72 alpha toward the bottom over whatever cover loads.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Black.copy(0.15f), Color.Black.copy(0.35f), Color.Black.copy(0.72f)))))
        CircularProgressIndicator(Modifier.scale(inf), color = Color.White)
    }
}

/**
 * 401 asks the user to sign in, and 403 and 404 both show the generic unavailable text. Any other
 * status shows the server message, falling back to that same text when the message is null.
 */
internal fun userFacingLoadError(error: Exception, language: AppLanguage): String {
    if (error is ApiException) {
        return when (error.statusCode) {
            401 ->
                if (language == AppLanguage.UG) {
                    "ئاۋۋال تىزىملىتىڭ"
                } else {
                    "请先登录后查看"
                }
            403, 404 -> tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes.get(
                tech.brarerix.tekliname.R.string.invitation_public_unavailable,
                language,
            )
            else ->
                error.message
                    ?: tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes.get(
                        tech.brarerix.tekliname.R.string.invitation_public_unavailable,
                        language,
                    )
        }
    }
    return error.message
        ?: tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes.get(
            tech.brarerix.tekliname.R.string.invitation_public_unavailable,
            language,
        )
}
