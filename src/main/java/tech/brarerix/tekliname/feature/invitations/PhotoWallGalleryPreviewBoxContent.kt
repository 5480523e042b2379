/*
 * Shows a full-screen photo preview: a blurred, dimmed copy of the current photo fills the
 * background, a horizontal pager shows the photos, and a fading chrome overlay sits on top. The
 * current photo comes from pagerState.currentPage, so the background and overlay follow each
 * swipe. The mutable states chromeVisible and showInfo are passed to both the pages and the
 * overlay, and slideshowEnabled to the overlay, so a change made in one shows up in the other. It
 * must be invoked from a BoxWithConstraints, whose max width sets the overlay's width limit.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PhotoWallItemDto

/**
 * Foto aktif di-blur sebagai latar pengisi di belakang pager.
 */
internal class PhotoWallGalleryPreviewBoxContent(
    private val photos: List<PhotoWallItemDto>,
    private val pagerState: PagerState,
    private val isLoggedIn: Boolean,
    private val onToggleLike: (Int) -> Unit,
    private val onNeedLogin: () -> Unit,
    private val chromeVisible: MutableState<Boolean>,
    private val showInfo: MutableState<Boolean>,
    private val language: AppLanguage,
    private val scope: CoroutineScope,
    private val context: Context,
    private val onDismiss: () -> Unit,
    private val isHost: Boolean,
    private val onToggleHidden: (Int, Boolean) -> Unit,
    private val onDeletePhoto: (Int) -> Unit,
    private val slideshowEnabled: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(constraintsScope: BoxWithConstraintsScope) {
        // The width is clamped to width minus 40 within 320..680 dp. For example, 400 dp gives
        // 360, 1000 dp gives 680 and 300 dp gives 320.
        val previewChromeMaxWidthDp = PhotoWallLayout.previewChromeMaxWidth(constraintsScope.maxWidth.value)
        // getOrNull yields null for an empty list or an out-of-range page, so current may be null
        // and the code below has to handle that.
        val current = photos.getOrNull(pagerState.currentPage)

        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            val model = current?.fullUrl()
            // The blurred backdrop and its dimming layer are drawn only when a current photo with
            // a non-null fullUrl exists; otherwise the pager sits directly on the parent.
            if (model != null) {
                AsyncImage(
                    model = model,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().blur(36.dp),
                    contentScale = ContentScale.Crop,
                )
                // A black layer at 42% alpha darkens the blurred copy beneath the pager.
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.42f)))
            }
            // Box draws its children in order, so the pages sit above the backdrop and below the
            // overlay.
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                PhotoWallPagerContent(
                    page = page,
                    photos = photos,
                    isLoggedIn = isLoggedIn,
                    onToggleLike = onToggleLike,
                    onNeedLogin = onNeedLogin,
                    chromeVisible = chromeVisible,
                    showInfo = showInfo,
                )
            }
            // The overlay is the last child, so it draws above the pager, and it fades in or out
            // whenever chromeVisible changes.
            AnimatedVisibility(visible = chromeVisible.value, enter = fadeIn(), exit = fadeOut()) {
                PhotoWallChromeOverlay(
                    photos = photos,
                    pagerState = pagerState,
                    isLoggedIn = isLoggedIn,
                    language = language,
                    previewChromeMaxWidthDp = previewChromeMaxWidthDp,
                    scope = scope,
                    context = context,
                    onNeedLogin = onNeedLogin,
                    onToggleLike = onToggleLike,
                    onDismiss = onDismiss,
                    isHost = isHost,
                    current = current,
                    onToggleHidden = onToggleHidden,
                    onDeletePhoto = onDeletePhoto,
                    showInfo = showInfo,
                    slideshowEnabled = slideshowEnabled,
                )
            }
        }
    }

}
