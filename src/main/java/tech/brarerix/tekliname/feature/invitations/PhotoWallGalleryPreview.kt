/*
 * Shows a full-screen dialog for browsing photo wall items, one photo per page, with zoom,
 * double-tap to like, an optional slideshow and a details panel. PhotoWallGalleryPreview owns the
 * pager and the chrome, info and slideshow flags, and passes them down to the action bar and
 * metadata panel. Each page is a ZoomablePhotoPage, whose single taps flip the shared chrome flag
 * in the parent. Likes are reported by page index, while hide and delete are reported by photo id.
 * Saving, sharing and opening a map run through context-based helpers launched from the dialog's
 * coroutine scope.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PhotoWallItemDto
import tech.brarerix.tekliname.ui.AppText

@Composable
fun PhotoWallGalleryPreview(
    photos: List<PhotoWallItemDto>,
    initialIndex: Int,
    language: AppLanguage,
    isLoggedIn: Boolean,
    isHost: Boolean = false,
    onDismiss: () -> Unit,
    onToggleLike: (Int) -> Unit,
    onDeletePhoto: (Int) -> Unit = {},
    onToggleHidden: (Int, Boolean) -> Unit = { _, _ -> },
    onNeedLogin: () -> Unit,
) {
    // Returning here also keeps the next line valid, since with no photos lastIndex is -1 and
    // coerceIn(0, -1) would throw for an empty range.
    if (photos.isEmpty()) return
    // An out-of-range start index is clamped, for example 7 with three photos opens page 2 and -1
    // opens page 0.
    val pagerState = rememberPagerState(initialPage = initialIndex.coerceIn(0, photos.lastIndex), pageCount = { photos.size })
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var chromeVisible by remember { mutableStateOf(true) }
    var showInfo by remember { mutableStateOf(false) }
    var slideshowEnabled by remember { mutableStateOf(false) }

    // Keyed on the current page, so every page change, whether automatic or swiped by hand,
    // restarts the 3-second wait; the modulo wraps from the last page back to the first, for
    // example page 4 of 5 goes to page 0.
    LaunchedEffect(slideshowEnabled, pagerState.currentPage) {
        if (!slideshowEnabled || photos.size <= 1) return@LaunchedEffect
        delay(3000)
        val next = (pagerState.currentPage + 1) % photos.size
        pagerState.animateScrollToPage(next)
    }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        BoxWithConstraints(Modifier.fillMaxSize().background(Color.Black)) {
            // Wide layouts put the info panel beside the pager; narrow ones stack it under the
            // action bar in the bottom overlay.
            val isWide = maxWidth > 720.dp
            Row(Modifier.fillMaxSize()) {
                Box(Modifier.weight(1f).fillMaxHeight()) {
                    // The like callback receives the page index rather than the photo id, unlike
                    // the host callbacks below.
                    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                        ZoomablePhotoPage(dto = photos[page], isLoggedIn = isLoggedIn, isHost = isHost, onNeedLogin = onNeedLogin, onToggleLike = { onToggleLike(page) }, onToggleChrome = { chromeVisible = !chromeVisible })
                    }
                    // Fully qualified because AnimatedVisibility here is called inside a
                    // Row-scoped Box, where the plain name could resolve to a scoped overload.
                    androidx.compose.animation.AnimatedVisibility(chromeVisible, modifier = Modifier.align(Alignment.TopCenter), enter = fadeIn(), exit = fadeOut()) {
                        Column(Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.7f)).systemBarsPadding().padding(horizontal = 8.dp)) {
                            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                GalleryGlassIconButton({ AppIcon(AppIconAsset.Close, stringResource(R.string.common_cancel), Modifier.size(18.dp), Color.White) }, onDismiss)
                                // The counter is one-based, so page 0 of 12 reads "1 / 12".
                                Box(Modifier.weight(1f).padding(horizontal = 12.dp), contentAlignment = Alignment.CenterStart) { AppText("${pagerState.currentPage + 1} / ${photos.size}", language, style = TextStyle(color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold), maxLines = 2) }
                                // Hosts hide or delete the photo on screen.
                                if (isHost) {
                                    val shown = photos[pagerState.currentPage]
                                    // A null or false isHidden requests hiding, and only an
                                    // explicit true requests showing again.
                                    GalleryGlassIconButton({ PhotoWallVisibilityIcon(shown).Content() }, { onToggleHidden(shown.id, shown.isHidden != true) })
                                    GalleryGlassIconButton(PhotoWallGalleryPreviewIconTrash, { onDeletePhoto(shown.id) })
                                }
                            }
                        }
                    }
                    androidx.compose.animation.AnimatedVisibility(chromeVisible, modifier = Modifier.align(Alignment.BottomCenter), enter = fadeIn(), exit = fadeOut()) {
                        Column(Modifier.fillMaxWidth().navigationBarsPadding(), verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.CenterHorizontally) {
                            // Both overlays read the photo for the current page on each
                            // recomposition, so swiping updates the bar and panel.
                            val dto = photos[pagerState.currentPage]
                            // Hosts always get the share action; other viewers get it only when
                            // the photo allows sharing.
                            PreviewActionBar(dto, photos.size, slideshowEnabled, showInfo, isHost || dto.canShare, language,
                                onSave = { scope.launch { savePhotoWallPhotoToDevice(context, dto)?.let { android.widget.Toast.makeText(context, "Saved", android.widget.Toast.LENGTH_SHORT).show() } } },
                                onShare = { scope.launch { sharePhotoWallPhoto(context, dto) } },
                                onToggleLike = { if (!isLoggedIn) onNeedLogin() else onToggleLike(pagerState.currentPage) },
                                onToggleInfo = { showInfo = !showInfo },
                                onToggleSlideshow = { slideshowEnabled = !slideshowEnabled },
                            )
                            if (showInfo && !isWide) {
                                // Opening the map is wrapped in runCatching, so a device with no
                                // app for the view intent does not crash the dialog.
                                PhotoWallMetaPanel(dto, Modifier, { mapsUri(dto)?.let { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, it)) } } })
                            }
                        }
                    }
                }
                if (showInfo && isWide) {
                    // The side panel takes 30 percent of the dialog width, for example 300 dp of a
                    // 1000 dp screen, with a 200 dp floor.
                    Column(Modifier.width((this@BoxWithConstraints.maxWidth * 0.3f).coerceAtLeast(200.dp)).fillMaxHeight().background(Color(0xFF141414)).systemBarsPadding().padding(16.dp)) {
                        PhotoWallMetaPanel(photos[pagerState.currentPage], Modifier.fillMaxWidth(), { mapsUri(photos[pagerState.currentPage])?.let { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, it)) } } })
                    }
                }
            }
        }
    }
}

/**
 * Lays out the bottom row of labelled actions inside a translucent rounded bar capped at 680 dp
 * wide.
 */
@Composable
private fun PreviewActionBar(dto: PhotoWallItemDto, photosCount: Int, slideshowEnabled: Boolean, showInfo: Boolean, canShare: Boolean, language: AppLanguage, maxWidth: Dp = 680.dp, onSave: () -> Unit, onShare: () -> Unit, onToggleLike: () -> Unit, onToggleInfo: () -> Unit, onToggleSlideshow: () -> Unit) {
    Surface(Modifier.widthIn(max = maxWidth).fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), RoundedCornerShape(18.dp), Color.White.copy(alpha = 0.14f)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 10.dp), Arrangement.SpaceEvenly, Alignment.Top) {
            // The slideshow action appears only when there is more than one photo to cycle
            // through, mirroring the guard in the slideshow effect.
            if (photosCount > 1) PreviewActionItem({ SlideshowActionIcon(slideshowEnabled) }, stringResource(R.string.photos_action_slideshow), language, onToggleSlideshow)
            if (canShare) PreviewActionItem({ ShareActionIcon() }, stringResource(R.string.photos_action_share), language, onShare)
            // Save, like and info are always present; only slideshow and share are conditional.
            PreviewActionItem({ SaveActionIcon() }, stringResource(R.string.photos_action_save), language, onSave)
            PreviewActionItem({ LikeActionIcon(dto) }, stringResource(R.string.photos_action_like), language, onToggleLike)
            PreviewActionItem({ InfoActionIcon(showInfo) }, stringResource(R.string.photos_action_info), language, onToggleInfo)
        }
    }
}

@Composable
private fun PreviewActionItem(icon: @Composable () -> Unit, label: String, language: AppLanguage, onClick: () -> Unit) {
    // The click target covers both the icon and its label.
    Column(Modifier.clickable(onClick = onClick).padding(horizontal = 4.dp), Arrangement.Top, Alignment.CenterHorizontally) {
        Box(Modifier.size(28.dp), Alignment.Center) { icon() }
        AppText(label, language, style = TextStyle(color = Color.White.copy(alpha = 0.82f), fontSize = 11.sp))
    }
}

@Composable
internal fun GalleryGlassIconButton(icon: @Composable () -> Unit, onClick: () -> Unit) {
    // RoundedCornerShape(50) means 50 percent corners, so the 44 dp box becomes a circle.
    Box(Modifier.size(44.dp).clip(RoundedCornerShape(50)).background(Color.White.copy(alpha = 0.14f)).clickable(onClick = onClick), Alignment.Center) { icon() }
}

@Composable
internal fun PhotoWallMetaPanel(dto: PhotoWallItemDto, modifier: Modifier = Modifier, onOpenMap: () -> Unit) {
    // Each line below is drawn only when its value exists, so a photo with no metadata yields an
    // empty padded box.
    Column(modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Color.Black.copy(alpha = 0.42f)).padding(12.dp), Arrangement.Top, Alignment.Start) {
        formattedCapturedDate(dto)?.let { Text(it, color = Color.White.copy(alpha = 0.92f), fontSize = 13.sp) }
        // The location text is clickable only when a maps URI can be built for the photo.
        displayLocationText(dto)?.let { Text(it, Modifier.padding(top = 4.dp).clickable(enabled = mapsUri(dto) != null, onClick = onOpenMap), color = Color.White.copy(alpha = 0.9f), fontSize = 13.sp) }
        // A blank camera model is treated like a missing one.
        dto.cameraModel?.takeIf { it.isNotBlank() }?.let { Text(it, Modifier.padding(top = 4.dp), color = Color.White.copy(alpha = 0.78f), fontSize = 12.sp) }
        displayDimensionsText(dto)?.let { Text(it, Modifier.padding(top = 2.dp), color = Color.White.copy(alpha = 0.68f), fontSize = 12.sp) }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ZoomablePhotoPage(dto: PhotoWallItemDto, isLoggedIn: Boolean, isHost: Boolean = false, onToggleLike: () -> Unit, onNeedLogin: () -> Unit, onToggleChrome: () -> Unit) {
    var scale by remember { mutableFloatStateOf(1f) }
    var offset by remember { mutableStateOf(Offset.Zero) }
    // Zoom is clamped to 1x through 3x, for example 2.8 times a 1.2 pinch gives 3.36 and is held
    // at 3; once back at 1x the pan offset snaps to zero so the photo recenters.
    val transformState = rememberTransformableState { zoomChange, panChange, _ ->
        scale = (scale * zoomChange).coerceIn(1f, 3f)
        offset = if (scale > 1f) offset + panChange else Offset.Zero
    }

    val fullUrl = dto.fullUrl()
    val motionUrl = dto.motionUrlAbsolute()
    // Zero means no single tap is pending; both the tap handler and the effect below reset it to
    // zero after handling a tap.
    var lastTapAt by remember { mutableLongStateOf(0L) }
    var showHeart by remember { mutableStateOf(false) }
    val heartProgress by animateFloatAsState(if (showHeart) 1f else 0f, label = "heart")

    // A single tap toggles the chrome only once no second tap has followed within the double-tap window.
    LaunchedEffect(lastTapAt) {
        if (lastTapAt == 0L) return@LaunchedEffect
        delay(320)
        // After the 320 ms delay the tap must still be pending and at least 310 ms old; a second
        // tap sets lastTapAt to zero, which restarts this effect and makes it return at once.
        if (lastTapAt != 0L && System.currentTimeMillis() - lastTapAt >= 310) {
            onToggleChrome()
            lastTapAt = 0L
        }
    }
    // Each burst holds the heart at full size for 650 ms, then lets it animate back out.
    LaunchedEffect(showHeart) {
        if (!showHeart) return@LaunchedEffect
        delay(650)
        showHeart = false
    }

    Box(
        Modifier.fillMaxSize().pointerInput(Unit) {
            detectTapGestures(onTap = {
                val now = System.currentTimeMillis()
                if (now - lastTapAt < 320) {
                    if (!isLoggedIn) onNeedLogin() else { showHeart = true; onToggleLike() }
                    lastTapAt = 0L
                } else lastTapAt = now
            })
        },
        contentAlignment = Alignment.Center,
    ) {
        // Non-host viewers see a blurred, cropped copy of the same image behind the photo,
        // darkened by a 42 percent black scrim; hosts see the photo on plain black.
        if (!isHost) {
            AsyncImage(fullUrl, null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize().blur(36.dp))
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.42f)))
        }
        Box(
            Modifier.fillMaxSize()
                .graphicsLayer { scaleX = scale; scaleY = scale; translationX = offset.x; translationY = offset.y }
                .transformable(transformState, canPan = { scale > 1f }),
            contentAlignment = Alignment.Center,
        ) {
            // The motion player is used only when both the still and the motion URLs are
            // non-blank; otherwise the still image is fitted without cropping.
            if (!motionUrl.isNullOrBlank() && !fullUrl.isNullOrBlank()) {
                LiveMotionPhotoView(fullUrl, motionUrl, Modifier.fillMaxSize(), true, true)
            } else {
                AsyncImage(fullUrl, null, contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize())
            }
        }
        // The heart grows up to 2.5 times its size and fades in with the animation progress, and
        // is skipped once the progress is nearly zero.
        if (heartProgress > 0.01f) {
            Icon(Icons.Default.Favorite, null, Modifier.graphicsLayer { scaleX = heartProgress * 2.5f; scaleY = heartProgress * 2.5f; alpha = heartProgress }, tint = Color(0xFFFF4D6D))
        }
    }
}

/**
 * Draws three dots of radius 1.8 dp at 5, 12 and 19 dp across, centred vertically.
 */
@Composable private fun SlideshowActionIcon(enabled: Boolean) { Canvas(Modifier.size(24.dp)) { val c = Color.White; drawCircle(c, 1.8.dp.toPx(), Offset(5.dp.toPx(), size.height / 2), 1.8.dp.toPx()); drawCircle(c, 1.8.dp.toPx(), Offset(12.dp.toPx(), size.height / 2), 1.8.dp.toPx()); drawCircle(c, 1.8.dp.toPx(), Offset(19.dp.toPx(), size.height / 2), 1.8.dp.toPx()) } }

/**
 * Draws an upward arrow, a vertical stem with two diagonal strokes meeting at its top, next to a
 * faint circle outline.
 */
@Composable private fun ShareActionIcon() { Canvas(Modifier.size(24.dp)) { val c = Color.White; val s = 1.8.dp.toPx()
    drawArc(c.copy(alpha = 0.8f), 0f, 360f, false, Offset(s, size.height*0.5f-26f), Size(32f,32f), style = Stroke(s, cap = StrokeCap.Round))
    drawLine(c, Offset(size.width/2, size.height*0.12f), Offset(size.width/2, size.height*0.62f), s, StrokeCap.Round)
    drawLine(c, Offset(size.width*0.28f, size.height*0.28f), Offset(size.width/2, size.height*0.12f), s, StrokeCap.Round)
    drawLine(c, Offset(size.width*0.72f, size.height*0.28f), Offset(size.width/2, size.height*0.12f), s, StrokeCap.Round)
} }

/**
 * Draws a downward arrow ending at 62 percent of the height, over a half-ellipse whose 0 to 180
 * degree sweep forms a tray at the bottom.
 */
@Composable private fun SaveActionIcon() { Canvas(Modifier.size(24.dp)) { val c = Color.White; val s = 1.8.dp.toPx()
    drawLine(c, Offset(size.width/2, size.height*0.12f), Offset(size.width/2, size.height*0.62f), s, StrokeCap.Round)
    drawLine(c, Offset(size.width*0.28f, size.height*0.42f), Offset(size.width/2, size.height*0.62f), s, StrokeCap.Round)
    drawLine(c, Offset(size.width*0.72f, size.height*0.42f), Offset(size.width/2, size.height*0.62f), s, StrokeCap.Round)
    drawArc(c, 0f, 180f, false, Offset(size.width*0.18f, size.height-12f), Size(size.width*0.64f, 12f), style = Stroke(s, cap = StrokeCap.Round))
} }

/**
 * A photo counts as liked when the viewer has liked it (isLiked), as the server and each like tap report.
 */
@Composable private fun LikeActionIcon(dto: PhotoWallItemDto) { val liked = dto.isLiked == true; Icon(Icons.Default.Favorite, null, tint = if (liked) Color(0xFFFF6B6B) else Color.White) }

/**
 * The italic "i" switches to an accent colour while the info panel is open.
 */
@Composable private fun InfoActionIcon(showInfo: Boolean) { Text("i", color = if (showInfo) Color(0xFFF4C7A6) else Color.White, fontWeight = FontWeight.Bold, style = TextStyle(fontStyle = FontStyle.Italic)) }
