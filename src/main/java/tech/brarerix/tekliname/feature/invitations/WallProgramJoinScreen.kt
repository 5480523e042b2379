/*
 * Walks a guest through three stages chosen from view model state. First the guest enters a join
 * code until the program meta resolves. Then they fill in a name, a table note and a birthday
 * until joined. Finally they pick an image or video to upload. The picker callbacks copy the
 * chosen item into a cache file on the IO dispatcher and pass that file, a MIME type and a video
 * flag to uploadMedia. A spinner and any error or success message appear below whichever stage is
 * shown.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Signs a guest up for a program on the big-screen wall (a birthday song, a toast…) by its join
 * code, then lets them upload a photo or video for it.
 */
@Composable
fun WallProgramJoinScreen(
    code: String,
    language: AppLanguage,
    isLoggedIn: Boolean,
    onClose: () -> Unit,
    onRequestLogin: () -> Unit = {},
) {
    val context = LocalContext.current
    // The key includes the login flag, so logging in yields a fresh view model instead of the
    // guest one, and fields typed into the old instance are not carried over.
    val vm: WallProgramJoinViewModel = viewModel(
        key = "wall-program-join-$code-$isLoggedIn",
        factory = WallProgramJoinViewModel.factory(context, code, isLoggedIn),
    )
    val state by vm.state.collectAsState()
    // The picked file is copied off the main thread; a large video would otherwise freeze the screen.
    val scope = rememberCoroutineScope()
    // Both launchers use the same contract, and the image-only or video-only limit is set by the
    // request at launch. A cancelled pick gives a null uri and a failed copy gives a null file,
    // and in both cases no upload starts.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        scope.launch { uri?.let { withContext(Dispatchers.IO) { copyToCache(context, it, "jpg") } }?.let { vm.uploadMedia(it, "image/jpeg", false, language) } }
    }
    // This follows the image flow, but the file gets an mp4 extension and the video flag is true.
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        scope.launch { uri?.let { withContext(Dispatchers.IO) { copyToCache(context, it, "mp4") } }?.let { vm.uploadMedia(it, "video/mp4", true, language) } }
    }
    // The updater is remembered per view model, so the text field keeps the same callback across
    // recompositions.
    val onCodeChange = remember(vm) { UpdateCodeReference(vm) }

    Scaffold(topBar = { WallProgramJoinTopBar(language, onClose)() }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            val meta = state.meta
            when {
                // Without resolved meta the code stage is shown, and this branch is checked before
                // the joined flag.
                meta == null -> {
                    OutlinedTextField(
                        value = state.code,
                        onValueChange = onCodeChange,
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { ProgramJoinCodePlaceholder(language) },
                        isError = state.showCodeError,
                        singleLine = true,
                    )
                    // Resolve cannot be tapped again while a lookup is in progress.
                    Button(onClick = vm::resolve, enabled = !state.isResolving, modifier = Modifier.fillMaxWidth()) {
                        ProgramJoinCodeButtonLabel(language)
                    }
                }
                !state.isJoined -> {
                    // The kind label and title are joined with a dot, and a blank label or a null
                    // title is dropped. For example, label "Toast" with title "Sam" gives "Toast ·
                    // Sam", and a blank label gives just "Sam".
                    WText(listOfNotNull(meta.kindLabel(language).ifBlank { null }, meta.title).joinToString(" · "), language, bold = true)
                    OutlinedTextField(
                        value = state.displayName,
                        onValueChange = WallProgramJoinDisplayNameUpdater(vm),
                        modifier = Modifier.fillMaxWidth(),
                        label = { WallProgramJoinNameLabel(language)() },
                        placeholder = { WallProgramJoinNamePlaceholder(language)() },
                        singleLine = true,
                    )
                    OutlinedTextField(
                        value = state.note,
                        onValueChange = WallProgramJoinNoteUpdater(vm),
                        modifier = Modifier.fillMaxWidth(),
                        label = { WallProgramJoinTableLabel(language)() },
                        singleLine = true,
                    )
                    OutlinedTextField(
                        value = state.birthday,
                        onValueChange = WallProgramJoinBirthdayUpdater(vm),
                        modifier = Modifier.fillMaxWidth(),
                        label = { WallProgramJoinBirthdayLabel(language)() },
                        placeholder = { WallProgramJoinBirthdayPlaceholder(language)() },
                        singleLine = true,
                    )
                    // The login button appears only when the view model reports that login is
                    // required. It calls the navigation callback and does not join.
                    if (state.requiresLogin) {
                        OutlinedButton(onClick = onRequestLogin, modifier = Modifier.fillMaxWidth()) {
                            WallProgramJoinLoginButtonLabel(language)(this)
                        }
                    }
                    // join receives the screen's current login flag along with the language.
                    Button(
                        onClick = { vm.join(language, isLoggedIn) },
                        enabled = !state.isJoining,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        WallProgramJoinSubmitLabel(language)(this)
                    }
                }
                else -> {
                    WText(WallDisplayL10n.programJoinOk(language), language, bold = true)
                    ThemedText(WallDisplayL10n.programUploadTip(language), language = language)
                    // Both upload buttons are disabled during an upload, so this screen sends one
                    // file at a time.
                    Button(
                        onClick = { pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                        enabled = !state.isUploading,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        WallProgramJoinUploadImageLabel(language)(this)
                    }
                    OutlinedButton(
                        onClick = { pickVideo.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)) },
                        enabled = !state.isUploading,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        ProgramUploadVideoLabel(language)
                    }
                }
            }
            // A single spinner covers resolving, joining and uploading, and it is placed under the
            // current stage.
            if (state.isResolving || state.isJoining || state.isUploading) CircularProgressIndicator()
            // The error and success messages are independent, so both can show at once.
            state.errorMessage?.let { ThemedText(it, language = language, color = MaterialTheme.colorScheme.error) }
            state.successMessage?.let { ThemedText(it, language = language, color = MaterialTheme.colorScheme.primary) }
        }
    }
}

/** Copies a picked media item into the cache so it can be uploaded as a file. */
private fun copyToCache(context: Context, uri: Uri, extension: String): File? = runCatching {
    // createTempFile gives each pick a unique name in the cache directory, with the given
    // extension.
    val file = File.createTempFile("wall-program-", ".$extension", context.cacheDir)
    // If the resolver returns no stream, the non-local return makes the function return null.
    // Exceptions from creating the file or copying are caught by runCatching and also become null.
    context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
    file
}.getOrNull()
