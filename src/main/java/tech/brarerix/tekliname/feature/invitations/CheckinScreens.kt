/*
 * Compose screens for QR-based check-in, plus helpers for the host side and for saving images. The
 * guest screen reads a scanned code, hands it to its view model and shows the result in dialogs.
 * The host screen loads its data once per host id, refreshes it by pull gesture and shows errors
 * in a dialog. Both screens collect a state flow from their view model and recompose from it, and
 * every dialog stays open until the view model clears the message field that drives it. The
 * remaining functions render a statistic, render one recent check-in entry, and write a bitmap
 * into the shared image collection as a PNG.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.CheckinRecentItemDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText
import tech.brarerix.tekliname.ui.launchQrCodeScanner

@Composable
fun CheckinGuestScreen(guestId: Int, language: AppLanguage, onClose: () -> Unit) {
  val context = LocalContext.current
  // The key includes guestId, so each guest id gets its own view model instance in the store. The
  // same id reuses its instance across recompositions.
  val viewModel: CheckinGuestViewModel =
      viewModel(
          key = "checkin-guest-$guestId",
          factory = CheckinGuestViewModel.factory(context, guestId),
      )
  val state by viewModel.state.collectAsState()

  // Appears whenever errorMessage is non-null. Both the OK button and dismissing outside the
  // dialog call dismissMessages, so closing it depends on that call clearing the field.
  state.errorMessage?.let { message ->
    AlertDialog(
        onDismissRequest = { viewModel.dismissMessages() },
        confirmButton = {
          TextButton(onClick = { viewModel.dismissMessages() }) {
            CheckinGuestOkLabel(language)
          }
        },
        title = { L10nText(R.string.common_error, language = language) },
        text = { ThemedText(text = message, language = language) },
    )
  }

  // successMessage carries a result kind rather than display text. The value "already" selects the
  // already-checked-in wording, and any other non-null value shows the generic success message.
  state.successMessage?.let { resultKind ->
    AlertDialog(
        onDismissRequest = { viewModel.dismissMessages() },
        confirmButton = {
          TextButton(onClick = { viewModel.dismissMessages() }) {
            CheckinGuestOkLabelAlt(language)
          }
        },
        title = { L10nText(R.string.checkin_success, language = language) },
        text = {
          val message =
              if (resultKind == "already") {
                stringResource(R.string.checkin_already_done)
              } else {
                stringResource(R.string.checkin_success_message)
              }
          ThemedText(text = message, language = language)
        },
    )
  }

  Scaffold(
      topBar = {
        TopAppBar(
            title = { CheckinGuestTitle(language) },
            navigationIcon = { CheckinGuestCloseButton(onClose) },
        )
      },
  ) { innerPadding ->
    Column(
        modifier = Modifier.fillMaxSize().padding(innerPadding).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
      Icon(
          imageVector = Icons.Default.QrCodeScanner,
          contentDescription = null,
          modifier = Modifier.size(72.dp),
          tint = MaterialTheme.colorScheme.primary,
      )
      L10nText(
          R.string.checkin_scan_tip,
          language = language,
          style = MaterialTheme.typography.bodyLarge,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          textAlign = TextAlign.Center,
      )

      // Each press opens the scanner. A null or blank scan result is dropped without calling
      // submit. The button is disabled while isSubmitting is true, so a second scan cannot start
      // while a submission is still pending.
      Button(
          onClick = {
            launchQrCodeScanner(context) { scanned ->
              if (!scanned.isNullOrBlank()) {
                viewModel.submit(scanned, language)
              }
            }
          },
          modifier = Modifier.fillMaxWidth(),
          enabled = !state.isSubmitting,
      ) {
        CheckinGuestScanButtonLabel(language)
      }

      L10nText(
          R.string.checkin_tips_text,
          modifier = Modifier.fillMaxWidth(),
          language = language,
          style = MaterialTheme.typography.bodySmall,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
      )

      // The spinner and processing text follow the same isSubmitting flag that disables the scan
      // button, so both appear and clear together.
      if (state.isSubmitting) {
        CircularProgressIndicator()
        L10nText(R.string.checkin_processing, language = language)
      }
    }
  }
}

@Composable
fun CheckinHostScreen(hostId: Int, language: AppLanguage) {
  val context = LocalContext.current
  // The key includes hostId in the same way as the guest screen, so different hosts keep separate
  // state.
  val viewModel: CheckinHostViewModel =
      viewModel(
          key = "checkin-host-$hostId",
          factory = CheckinHostViewModel.factory(context, hostId),
      )
  val state by viewModel.state.collectAsState()

  // Keyed on hostId, so load runs on the first composition and again only when hostId changes, not
  // on every recomposition.
  LaunchedEffect(hostId) { viewModel.load() }

  state.errorMessage?.let { message ->
    AlertDialog(
        onDismissRequest = { viewModel.dismissError() },
        confirmButton = {
          TextButton(onClick = { viewModel.dismissError() }) {
            CheckinHostOkLabel(language)
          }
        },
        title = { L10nText(R.string.common_error, language = language) },
        text = { ThemedText(text = message, language = language) },
    )
  }

  Scaffold(
      topBar = {
        TopAppBar(
            title = { CheckinHostQrCodeTitle(language) },
        )
      },
  ) { innerPadding ->
    PullToRefreshBox(
        isRefreshing = false,
        onRefresh = { viewModel.refreshStats() },
        modifier = Modifier.fillMaxSize().padding(innerPadding),
    ) {
      // isRefreshing is fixed at false, so the box does not show a refresh in progress. A pull
      // gesture calls refreshStats, not load.
      CheckinHostPullContent(language, state, context)
    }
  }
}

/**
 * Reads the language from the LocalAppLanguage composition local instead of taking a parameter.
 * The integer is shown as is, so a value of 12 renders as "12" above its label.
 */
@Composable
internal fun StatCard(label: String, value: Int, modifier: Modifier = Modifier) {
  val language = LocalAppLanguage.current
  Column(
      modifier =
          modifier
              .clip(RoundedCornerShape(12.dp))
              .padding(vertical = 12.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    ThemedText(
        text = value.toString(),
        language = language,
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.Bold,
    )
    ThemedText(
        text = label,
        language = language,
        style = MaterialTheme.typography.labelSmall,
        textAlign = TextAlign.Center,
    )
  }
}

@Composable
internal fun RecentCheckinRow(dto: CheckinRecentItemDto, language: AppLanguage) {
  // Resolved through WeddingPlanStringRes with the given language instead of stringResource, so
  // the fallback name follows the app language passed in.
  val guestLabel = WeddingPlanStringRes.get(R.string.common_guest, language)
  Row(
      modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalAlignment = Alignment.CenterVertically,
  ) {
    // The 36dp avatar is clipped to a circle, and the corner radius of 18 matches half its size.
    RemoteImage(
        url = dto.avatarUrl(),
        modifier = Modifier.size(36.dp).clip(CircleShape),
        cornerRadius = 18,
    )
    Column {
      // A null or blank userName falls back to the localized guest label.
      ThemedText(
          text = dto.userName?.takeIf { it.isNotBlank() } ?: guestLabel,
          language = language,
          fontWeight = FontWeight.SemiBold,
      )
      // The timestamp string is shown exactly as received, and only when it is non-blank.
      // Otherwise the row shows the name alone.
      dto.checkedInAt?.takeIf { it.isNotBlank() }?.let { timestamp ->
        ThemedText(
            text = timestamp,
            language = language,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
      }
    }
  }
}

/**
 * Inserts a row into the external images collection, writes the PNG through the returned URI, then
 * publishes it. Every path ends in exactly one localized toast, and a failure after the insert
 * removes the row again.
 */
internal fun saveBitmapToGallery(context: Context, bitmap: Bitmap, language: AppLanguage) {
  val resolver = context.contentResolver
  // The millisecond clock makes the file name differ between saves made at different moments.
  val fileName = "checkin-qrcode-${System.currentTimeMillis()}.png"
  val values =
      ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        // On Android 10 (API 29) and later, the image goes under Pictures/TekliName and is marked
        // pending, so other apps do not see a partly written file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/TekliName")
          put(MediaStore.Images.Media.IS_PENDING, 1)
        }
      }

  // A null insert result means no row was created. The code shows the failure toast and returns
  // early, with nothing to clean up.
  val uri =
      resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
          ?: run {
            Toast.makeText(context, WeddingPlanStringRes.get(R.string.checkin_save_failed, language), Toast.LENGTH_SHORT).show()
            return
          }

  runCatching {
    // use closes the stream, even on error. A false return from compress or a null stream raises
    // an exception through error(), which runCatching catches. The quality value of 100 has no
    // effect for PNG, which is lossless.
    resolver.openOutputStream(uri)?.use { outputStream ->
      if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
        error("compress_failed")
      }
    } ?: error("stream_failed")

    // The pending flag is cleared only after the stream has been closed, so the image becomes
    // visible only once it is fully written.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      values.clear()
      values.put(MediaStore.Images.Media.IS_PENDING, 0)
      resolver.update(uri, values, null, null)
    }

    Toast.makeText(context, WeddingPlanStringRes.get(R.string.checkin_save_success, language), Toast.LENGTH_SHORT).show()
  }.onFailure {
    // The delete is wrapped in its own runCatching, so a failing delete does not stop the failure
    // toast from being shown.
    runCatching { resolver.delete(uri, null, null) }
    Toast.makeText(context, WeddingPlanStringRes.get(R.string.checkin_save_failed, language), Toast.LENGTH_SHORT).show()
  }
}
