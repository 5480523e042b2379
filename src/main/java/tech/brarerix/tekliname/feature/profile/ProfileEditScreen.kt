/*
 * Lets the user edit their display name and replace their avatar, and offers a phone-change action
 * when a phone number is on file. The display-name draft and the save, upload and error flags live
 * in local Compose state. The image picker stores a decoded bitmap, and that non-null bitmap opens
 * a square crop dialog. The cropped JPEG bytes are written on the IO dispatcher and then passed to
 * the view model's upload. Both the save and the upload report back through callbacks that clear
 * their busy flag and, on failure, set the error text.
 */
package tech.brarerix.tekliname.feature.profile

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.MessageTextDirection
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.ui.AspectImageCropDialog
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText
import tech.brarerix.tekliname.ui.decodeBitmapFromUri
import tech.brarerix.tekliname.ui.messageInputTextStyle
import tech.brarerix.tekliname.ui.writeJpegBytes

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileEditScreen(
  user: UserProfileDto?,
  authViewModel: AuthViewModel,
  language: AppLanguage,
  onBack: () -> Unit,
  onChangePhone: () -> Unit = {},
) {
  val context = LocalContext.current
  val scope = rememberCoroutineScope()
  // Keyed on the user id, so the draft resets only when a different user is passed in. A refreshed
  // profile for the same id keeps whatever the user has typed.
  var displayName by remember(user?.id) { mutableStateOf(user?.resolvedDisplayName().orEmpty()) }
  val displayNameHint = WeddingPlanStringRes.get(R.string.profile_edit_display_name, language)
  // Recomputed on every recomposition from the current draft and hint, so the field's direction
  // follows the text as it is typed.
  val inputDirection =
    MessageTextDirection.resolveForInput(
      value = displayName,
      placeholder = displayNameHint,
      lang = language,
    )
  val inputTextStyle =
    messageInputTextStyle(
      draft = displayName,
      emptyHint = displayNameHint,
      language = language,
    )
  // Same style as the input text with only the colour changed, so the placeholder lines up with
  // the typed text.
  val inputPlaceholderStyle = inputTextStyle.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
  // These flags are not keyed on the user, so they survive a change of user. While either busy
  // flag is true, the spinner overlay is shown.
  val isSaving = remember { mutableStateOf(false) }
  val isUploading = remember { mutableStateOf(false) }
  val errorMessage = remember { mutableStateOf<String?>(null) }
  // A non-null value is what opens the crop dialog at the end of this function. Each path that
  // closes the dialog recycles the bitmap and clears it.
  var avatarBitmap by remember { mutableStateOf<Bitmap?>(null) }

  // A null Uri means the picker was closed with no selection, so nothing changes. A Uri that
  // cannot be decoded sets a fixed error message instead of opening the dialog.
  val picker =
    rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri: Uri? ->
      if (uri == null) return@rememberLauncherForActivityResult
      val bitmap = decodeBitmapFromUri(context, uri)
      if (bitmap == null) {
        errorMessage.value = "无法读取图片"
        return@rememberLauncherForActivityResult
      }
      avatarBitmap = bitmap
    }

  Scaffold(
    topBar = {
      TopAppBar(
        title = { L10nText(R.string.profile_edit_title, language = language) },
        actions = {
          Button(
            onClick = {
              isSaving.value = true
              authViewModel.updateDisplayName(displayName) { ok, message ->
                isSaving.value = false
                // Success leaves the screen. Failure stays on the screen and shows the returned
                // message.
                if (ok) onBack() else errorMessage.value = message
              }
            },
            enabled = !isSaving.value && displayName.trim().isNotEmpty(),
          ) {
            L10nText(R.string.common_save, language = language)
          }
        },
      )
    },
  ) { padding ->
    Box(
      modifier = Modifier.fillMaxSize().padding(padding),
    ) {
      Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        RemoteImage(
          url = MediaUrl.absolute(user?.avatar),
          modifier = Modifier.size(88.dp).clip(CircleShape),
        )
        // Disabled while an upload runs so a second crop cannot start. The request limits the
        // picker to images.
        OutlinedButton(
          onClick = { picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
          enabled = !isUploading.value,
        ) {
          L10nText(R.string.profile_edit_change_avatar, language = language)
        }
        // Only the text field gets the resolved layout direction, so right-to-left input flips the
        // field without mirroring the avatar or buttons.
        CompositionLocalProvider(LocalLayoutDirection provides inputDirection.layoutDirection) {
          OutlinedTextField(
            value = displayName,
            onValueChange = { displayName = it },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            label = {
              ThemedText(
                text = displayNameHint,
                language = language,
              )
            },
            placeholder = {
              ThemedText(
                text = displayNameHint,
                language = language,
                style = inputPlaceholderStyle,
              )
            },
            textStyle = inputTextStyle,
          )
        }
        // A blank phone such as "  " is treated as absent, so the change-phone button is hidden.
        val phone = user?.phone?.takeIf { it.isNotBlank() }
        if (phone != null) {
          OutlinedButton(
            onClick = onChangePhone,
            modifier = Modifier.fillMaxWidth(),
          ) {
            ThemedText(
              text = WeddingPlanStringRes.get(R.string.profile_edit_phone, language) + ": " + phone,
              language = language,
            )
          }
        }
        // The last error stays visible until another one replaces it; nothing in this screen
        // clears it.
        errorMessage.value?.let { error ->
          ThemedText(
            text = error,
            language = language,
            style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.error),
          )
        }
      }
      // Drawn in the outer Box after the Column, so it sits centred on top of the form.
      if (isSaving.value || isUploading.value) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
      }
    }
  }

  // Crop the picked image to a square, then upload the result as the avatar.
  avatarBitmap?.let { bitmap ->
    AspectImageCropDialog(
      bitmap = bitmap,
      aspectRatio = 1f,
      onDismiss = {
        bitmap.recycle()
        avatarBitmap = null
      },
      onCropped = { jpgBytes ->
        val current = avatarBitmap
        avatarBitmap = null
        current?.recycle()
        isUploading.value = true
        scope.launch {
          // By this point avatarBitmap is null and the source bitmap is recycled, so the dialog
          // has left composition before the upload starts.
          try {
            // Writing the file runs off the main thread. The result, made from the cropped bytes
            // with an "avatar_" prefix, is what gets uploaded.
            val prepared = withContext(Dispatchers.IO) { writeJpegBytes(context, jpgBytes, "avatar_") }
            // The busy flag is cleared only inside this callback when the call returns normally,
            // so the spinner stays until the upload reports back.
            authViewModel.uploadAvatar(prepared, "image/jpeg") { ok, message ->
              isUploading.value = false
              if (!ok) errorMessage.value = message
            }
          } catch (e: Exception) {
            // Covers a failure while writing the JPEG or starting the upload. A null exception
            // message leaves the error area empty, because the error text is shown only when
            // non-null.
            isUploading.value = false
            errorMessage.value = e.message
          }
        }
      },
    )
  }
}
