/*
 * Shows an event's photo wall: a grid of thumbnails with a like badge and host-only hidden
 * markers, a full-screen gallery preview, a multi-image picker for uploads, and dialogs for
 * errors, action messages and delete confirmation. PhotoWallScreen reads a single state flow from
 * PhotoWallViewModel and sends every user action back to it as a call. It keeps only local UI
 * state: which photo is previewed and which index is waiting for delete confirmation. The preview
 * opens when previewIndex is set, and its delete action goes through the confirmation dialog
 * before the view model is called. PhotoGridCell draws each thumbnail from one PhotoWallItemDto.
 */
package tech.brarerix.tekliname.feature.invitations

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.PhotoWallItemDto

/**
 * Entry composable for one event's wall. canUpload controls the empty-state hint and is passed to
 * the top bar actions. isLoggedIn is passed to the like handler, which calls back when the user is
 * not signed in.
 */
@Composable
fun PhotoWallScreen(
    eventId: Int,
    language: tech.brarerix.tekliname.core.AppLanguage,
    canUpload: Boolean,
    isLoggedIn: Boolean,
    onClose: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // The key joins eventId and canUpload, so each pair gets its own view model instance. Example:
    // event 7 with upload allowed uses "photos-7-true". Switching canUpload to false gives a new
    // instance with fresh state.
    val vm: PhotoWallViewModel = viewModel(
        key = "photos-$eventId-$canUpload",
        factory = PhotoWallViewModel.factory(context, eventId)
    )
    // The State object is kept as well as the delegated value because PhotoWallTopBarActions takes
    // the holder itself rather than a snapshot.
    val stateHolder = vm.state.collectAsState()
    val state by stateHolder
    // Null means the gallery preview is closed. Otherwise it is an index into state.photos.
    var previewIndex by remember { mutableStateOf<Int?>(null) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    // Holds the index chosen for deletion while the confirmation dialog is open. It is set by the
    // preview's delete action.
    var pendingIndex by remember { mutableStateOf<Int?>(null) }

    // Lets the user pick up to 9 images at once. Each returned Uri starts its own vm.upload call
    // in list order. A cancelled pick returns an empty list, so nothing is uploaded.
    val picker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(maxItems = 9),
        onResult = { uris: List<Uri> ->
            uris.forEach { vm.upload(context, it) }
        }
    )

    // Runs loadInitial on first composition and again whenever eventId changes. Recomposition
    // alone does not reload the wall.
    LaunchedEffect(eventId) { vm.loadInitial() }

    // Shown while state.error is non-null. Tapping the button or outside the dialog calls
    // dismissError, which is what makes it disappear.
    state.error?.let { msg ->
        AlertDialog(
            onDismissRequest = { vm.dismissError() },
            confirmButton = {
                TextButton(onClick = { vm.dismissError() }) {
                    tech.brarerix.tekliname.ui.L10nText(R.string.common_error, language = language)
                }
            },
            title = { tech.brarerix.tekliname.ui.L10nText(R.string.common_error, language = language) },
            text = { tech.brarerix.tekliname.ui.ThemedText(msg, language = language) }
        )
    }

    // Same pattern for non-error notices: the dialog stays up until dismissActionMessage clears
    // actionMessage.
    state.actionMessage?.let { msg ->
        AlertDialog(
            onDismissRequest = { vm.dismissActionMessage() },
            confirmButton = {
                TextButton(onClick = { vm.dismissActionMessage() }) {
                    tech.brarerix.tekliname.ui.L10nText(R.string.common_tip, language = language)
                }
            },
            title = { tech.brarerix.tekliname.ui.L10nText(R.string.common_tip, language = language) },
            text = { tech.brarerix.tekliname.ui.ThemedText(msg, language = language) }
        )
    }

    // Confirming deletes the photo at pendingIndex, if one is set, and also closes the preview so
    // it does not stay on a removed photo. Cancel clears pendingIndex. Dismissing by tapping
    // outside only hides the dialog.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    pendingIndex?.let { vm.deletePhoto(context, it) }
                    showDeleteDialog = false
                    previewIndex = null
                }) {
                    tech.brarerix.tekliname.ui.L10nText(R.string.photos_delete_title, language = language)
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    pendingIndex = null
                }) {
                    tech.brarerix.tekliname.ui.L10nText(R.string.common_cancel, language = language)
                }
            },
            title = { tech.brarerix.tekliname.ui.L10nText(R.string.photos_delete_title, language = language) },
            text = { tech.brarerix.tekliname.ui.L10nText(R.string.photos_delete_content, language = language) }
        )
    }

    // The preview is composed before the Scaffold and drawn as an overlay. The photo list and host
    // flag always come from the latest state.
    previewIndex?.let { index ->
        PhotoWallGalleryPreview(
            photos = state.photos,
            initialIndex = index,
            language = language,
            isLoggedIn = isLoggedIn,
            isHost = state.isHost,
            onDismiss = { previewIndex = null },
            onToggleLike = {
                vm.toggleLike(state.photos[it].id, isLoggedIn) {
                    // Shown when toggleLike runs its callback, given isLoggedIn as passed in; the
                    // same message is used by onNeedLogin below.
                    Toast.makeText(context, context.getString(R.string.photos_login_required), Toast.LENGTH_SHORT).show()
                }
            },
            onDeletePhoto = {
                pendingIndex = it
                showDeleteDialog = true
            },
            onToggleHidden = { photo, hidden -> vm.setPhotoHidden(context, photo, hidden) },
            onNeedLogin = {
                Toast.makeText(context, context.getString(R.string.photos_login_required), Toast.LENGTH_SHORT).show()
            },
        )
    }

    // The top bar passes the close callback and the picker launcher out to the helper composables.
    // The body picks one of three states: loading, empty or grid.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { tech.brarerix.tekliname.ui.L10nText(R.string.common_title, language = language) },
                navigationIcon = { PhotoWallTopBarClose(onClose) },
                actions = { PhotoWallTopBarActions(canUpload, isLoggedIn, context, picker, stateHolder) },
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The count line appears only once totalCount is known. For a total of 12 it shows "12
            // " followed by the localized suffix.
            state.totalCount?.let { total ->
                tech.brarerix.tekliname.ui.ThemedText(
                    text = "$total " + stringResource(R.string.photos_count_suffix),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            // The spinner replaces the content only when nothing is loaded yet. A reload with
            // photos already present keeps the grid on screen.
            if (state.isLoading && state.photos.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            } else if (state.photos.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The empty hint depends on canUpload: one text invites an upload, the other
                    // is used when uploading is not allowed.
                    val hint = if (canUpload) {stringResource(R.string.photos_empty_can_upload)} else {
                        stringResource(R.string.photos_empty_host_no_upload)
                    }
                    tech.brarerix.tekliname.ui.ThemedText(
                        hint,
                        language = language,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            } else {
                BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    // Only hosts get canManage, which is what shows hidden markers on cells.
                    // Tapping a cell opens the preview at that index.
                    PhotoWallGrid(
                        photos = state.photos,
                        canManage = state.isHost,
                        onPhotoClick = { previewIndex = it },
                    )
                }
            }
        }
    }
}

/** One grid thumbnail. */
@Composable
internal fun PhotoGridCell(
    dto: PhotoWallItemDto,
    canManage: Boolean = false,
    onClick: () -> Unit,
) {
    // The language comes from the composition local rather than a parameter, so the cell can be
    // used without passing it through.
    val language = tech.brarerix.tekliname.ui.LocalAppLanguage.current
    // fillMaxWidth plus aspectRatio(1f) makes each cell a square whose side is the width the grid
    // gives it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // Crop scaling fills the square and cuts the overflow, so photos of any shape line up
        // evenly.
        AsyncImage(
            model = dto.displayUrl(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        if (dto.isLivePhoto) {
            // A badge for live photos in the top-left corner, on a semi-transparent dark
            // background so the white text stays readable on any image.
            Row(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(4.dp)
                    .background(Color.Black.copy(alpha = 0.62f), RoundedCornerShape(4.dp))
                    .padding(horizontal = 5.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // The glyph is 75% of labelSmall size and the "LIVE" label 85%, which keeps the
                // badge smaller than normal label text.
                tech.brarerix.tekliname.ui.ThemedText(
                    "\u25cf",
                    language = language,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = MaterialTheme.typography.labelSmall.fontSize * 0.75f,
                    ),
                    color = Color.White,
                )
                tech.brarerix.tekliname.ui.ThemedText(
                    "LIVE",
                    language = language,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = MaterialTheme.typography.labelSmall.fontSize * 0.85f,
                        fontWeight = FontWeight.Bold,
                    ),
                    color = Color.White,
                )
            }
        }
        // The hidden marker appears only for managers, and only when isHidden is exactly true. A
        // null value counts as not hidden.
        if (canManage && dto.isHidden == true) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(5.dp)
                    .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(50))
                    .padding(6.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Icon(
                    imageVector = Icons.Default.VisibilityOff,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color.White,
                )
            }
        }
        // A null likeCount is treated as 0 so the comparisons below always work on a number.
        val likeCount = dto.likeCount ?: 0
        // The like row shows when the viewer liked the photo or anyone did. Example: isLiked
        // false, likeCount 3 gives a white outline heart with "3". isLiked true, likeCount 0 gives
        // a tinted filled heart with no number.
        if (dto.isLiked == true || likeCount > 0) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Icon(
                    imageVector = if (dto.isLiked == true) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = if (dto.isLiked == true) Color(0xFFFF4D6D) else Color.White,
                )
                // The number is left out at zero, so a liked photo with no count shows only the
                // heart.
                if (likeCount > 0) {
                    tech.brarerix.tekliname.ui.ThemedText(
                        likeCount.toString(),
                        language = language,
                        style = MaterialTheme.typography.labelSmall,
                        color = Color.White,
                        fontSize = MaterialTheme.typography.labelSmall.fontSize * 0.85f,
                    )
                }
            }
        }
    }
}
