/*
 * Builds the composable content of the photo gallery overlay, called as an extension on
 * AnimatedVisibilityScope. It stacks a header row with close, page counter and host-only controls
 * on top of a caption panel and an action bar, which are pushed to the bottom. The pager's current
 * page picks both the counter text and the photo the caption and actions work on. The overlay and
 * its caller share two MutableState flags, showInfo and slideshowEnabled: the action bar's toggles
 * flip them here, and reading them during composition makes the overlay recompose when they
 * change.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.content.Intent

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PhotoWallItemDto

// Content of the gallery overlay's AnimatedVisibility: header row, caption and action bar.
internal class PhotoWallGalleryPreviewContent(
    private val photos: List<PhotoWallItemDto>,
    private val pagerState: PagerState,
    private val isLoggedIn: Boolean,
    private val language: AppLanguage,
    private val chromeMaxWidth: Float,
    private val scope: CoroutineScope,
    private val context: Context,
    private val onNeedLogin: () -> Unit,
    private val onToggleLike: (Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val isHost: Boolean,
    private val current: PhotoWallItemDto?,
    private val onToggleHidden: (itemId: Int, hide: Boolean) -> Unit,
    private val onDeletePhoto: (itemId: Int) -> Unit,
    private val showInfo: MutableState<Boolean>,
    private val slideshowEnabled: MutableState<Boolean>,
) : (@Composable AnimatedVisibilityScope.() -> Unit) {
    /**
     * Runs each time the overlay composes; the animatedVisibilityScope receiver is never used.
     */
    @Composable
    override operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Header: a glass close button, the "N / total" counter, and (hosts only)
            // Hide + Delete glass buttons for the photo on screen.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Closing does no cleanup here; onDismiss alone decides what happens.
                GalleryGlassIconButton(PhotoWallGalleryPreviewIconClose, onClick = onDismiss)
                // The counter shows the zero-based pager page plus one, so page 0 of a 5-photo
                // wall passes 1 and 5 to the format string.
                Text(
                    stringResource(R.string.photos_preview_counter, pagerState.currentPage + 1, photos.size),
                    modifier = Modifier.weight(1f),
                    color = Color.White.copy(alpha = 0.92f),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                )
                // Right slot: hosts get Hide + Delete glass buttons for the photo on screen;
                // everyone else gets a 44dp placeholder so the counter stays centered.
                val dto = current
                // Host controls need a photo to act on, so a host with no current photo gets the
                // placeholder instead.
                if (isHost && dto != null) {
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                        // The hide flag is dto.isHidden != true, so a null or false isHidden hides
                        // the photo and only true unhides it.
                        GalleryGlassIconButton(
                            icon = {
                                PhotoWallGalleryHostIcon(dto)
                            },
                            onClick = { onToggleHidden(dto.id, dto.isHidden != true) },
                        )
                        // Delete passes only the id and asks for no confirmation at this level.
                        GalleryGlassIconButton(PhotoWallGalleryPreviewIconTrash, onClick = { onDeletePhoto(dto.id) })
                    }
                } else {
                    Spacer(Modifier.size(44.dp))
                }
            }
            // This weighted spacer takes all leftover height, so the caption and action bar sit at
            // the bottom of the screen.
            Spacer(Modifier.weight(1f))
            // getOrNull yields null when the page index is out of range, for example page 0 of an
            // empty list; the caption then stays hidden and the actions do nothing.
            val item = photos.getOrNull(pagerState.currentPage)
            // The caption shows only while info is on and a photo is on screen.
            val chromeVisible = showInfo.value && item != null
            AnimatedVisibility(
                visible = chromeVisible,
                enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                exit = slideOutVertically(targetOffsetY = { it }) + fadeOut(),
            ) {
                PhotoWallGalleryPreviewPage(item, chromeMaxWidth, context)
            }
            // These are plain values read during composition, so any change to the shared flags
            // recomposes the overlay.
            val region = photos.size
            val slideshowActive = slideshowEnabled.value
            val menuOpen = showInfo.value
            // chromeMaxWidth is a raw Float, turned into dp here.
            val infoCap = chromeMaxWidth.dp
            // Keyed on item so the remembered callback is rebuilt when the page changes and always
            // opens the photo on screen; a null item or null fullUrl does nothing.
            val onOpenOriginalAction = remember(item, scope, context) {
                {
                    val url = item?.fullUrl()
                    if (url != null) scope.launch { openPhotoLink(context, url) }
                    // The trailing Unit makes the lambda's type () -> Unit whichever branch runs.
                    Unit
                }
            }
            val onShareItemAction = remember(item, context) {
                {
                    val url = item?.fullUrl()
                    if (url != null) {
                        // A plain-text ACTION_SEND shares only the full-size URL, wrapped in a
                        // chooser with no title.
                        val send = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, url)
                        }
                        context.startActivity(Intent.createChooser(send, null))
                    }
                    Unit
                }
            }
            // Keyed on login state and item, so a login mid-session or a page change gives the
            // action bar a fresh callback.
            val onToggleLikeAction = remember(isLoggedIn, onNeedLogin, item, onToggleLike) {
                {
                    // Logged-out users are sent to login and their tap never counts as a like.
                    if (!isLoggedIn) onNeedLogin()
                    else item?.let { onToggleLike(it.id) }
                    Unit
                }
            }
            // These toggles write straight to the shared states, so the caller and the caption
            // visibility above see the change at once.
            val onToggleInfoAction = remember { { showInfo.value = !showInfo.value } }
            val onSlideshowToggleAction = remember { { slideshowEnabled.value = !slideshowEnabled.value } }
            // The bar gets the photo count, the flag values read in this composition and the
            // remembered callbacks.
            PreviewActionBar(
                item = item,
                photoCount = region,
                slideshowEnabled = slideshowActive,
                showInfo = menuOpen,
                isLoggedIn = isLoggedIn,
                language = language,
                maxWidth = infoCap,
                onOpenOriginal = onOpenOriginalAction,
                onShare = onShareItemAction,
                onToggleLike = onToggleLikeAction,
                onToggleInfo = onToggleInfoAction,
                onSlideshowToggle = onSlideshowToggleAction,
            )
        }
    }
}
