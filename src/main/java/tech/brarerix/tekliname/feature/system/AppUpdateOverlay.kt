/*
 * Shows update prompts driven by remote config over the app: a full-screen blocking overlay when
 * the controller reports the app is blocked, otherwise a dismissible dialog for an optional
 * update. AppUpdateOverlay reads the controller's payload as Compose state and picks which view to
 * show. Both views take their title and message from the payload and fall back to string resources
 * when the remote text is blank. The store buttons pass the payload's store URL to openStore, and
 * dismissing the soft dialog calls back into the controller.
 */
package tech.brarerix.tekliname.feature.system

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.appconfig.AppRemoteConfigController
import tech.brarerix.tekliname.core.appconfig.AppRemoteConfigPayloadDto
import tech.brarerix.tekliname.ui.AppText

@Composable
fun AppUpdateOverlay(
    controller: AppRemoteConfigController,
    language: AppLanguage,
) {
    // collectAsState subscribes this composable to the payload flow, so each new payload triggers
    // recomposition; blocksApp and shouldShowSoftUpdate are read again on every recomposition.
    val payload = controller.payload.collectAsState().value
    val context = LocalContext.current

    // Blocking is checked first, so when both flags are true only the blocking overlay appears and
    // the soft dialog is never shown.
    if (controller.blocksApp) {
        // The store lambda captures the payload from this composition, so it opens the URL of the
        // payload that was current when the overlay was drawn.
        BlockingUpdateOverlay(
            payload = payload,
            language = language,
            onOpenStore = { openStore(context, payload.update.storeUrl) },
        )
    } else if (controller.shouldShowSoftUpdate) {
        SoftUpdateDialog(
            payload = payload,
            language = language,
            onOpenStore = { openStore(context, payload.update.storeUrl) },
            onDismiss = controller::dismissSoftUpdate,
        )
    }
}

@Composable
private fun BlockingUpdateOverlay(
    payload: AppRemoteConfigPayloadDto,
    language: AppLanguage,
    onOpenStore: () -> Unit,
) {
    val maintenance = payload.maintenance
    val update = payload.update
    // Maintenance reuses the blocking overlay but swaps the copy: with maintenance.enabled true,
    // both the remote text and the fallback resources come from the maintenance set instead of the
    // forced-update set.
    val useMaintenanceCopy = maintenance.enabled
    val title = resolvedTitle(
        remote = if (useMaintenanceCopy) maintenance.title else update.title,
        fallbackRes = if (useMaintenanceCopy) R.string.app_config_maintenance_title else R.string.app_config_force_update_title,
    )
    val message = resolvedMessage(
        remote = if (useMaintenanceCopy) maintenance.message else update.message,
        fallbackRes = if (useMaintenanceCopy) R.string.app_config_maintenance_message else R.string.app_config_force_update_message,
    )

    // The scrim's pointer input makes it the target of every touch on it, so nothing under the
    // overlay can be tapped; only the store button inside it stays active.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {}
            .background(Color.Black.copy(alpha = 0.55f))
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Inner card drawn on the theme surface at 96% opacity, on top of the 55% black scrim.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.96f), MaterialTheme.shapes.large)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AppText(
                text = title,
                language = language,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(12.dp))
            AppText(
                text = message,
                language = language,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
            // During maintenance no button is drawn, so the overlay offers no action at all; only
            // a forced update gets the store button.
            if (!maintenance.enabled) {
                Spacer(Modifier.height(20.dp))
                Button(
                    onClick = onOpenStore,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    AppText(
                        text = stringResource(R.string.app_config_go_store),
                        language = language,
                    )
                }
            }
        }
    }
}

@Composable
private fun SoftUpdateDialog(
    payload: AppRemoteConfigPayloadDto,
    language: AppLanguage,
    onOpenStore: () -> Unit,
    onDismiss: () -> Unit,
) {
    val title = resolvedTitle(
        remote = payload.update.title,
        fallbackRes = R.string.app_config_soft_update_title,
    )
    val message = resolvedMessage(
        remote = payload.update.message,
        fallbackRes = R.string.app_config_soft_update_message,
    )
    // onDismissRequest uses the same callback as the Later button, so back presses and taps
    // outside the dialog also dismiss it through the controller.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onOpenStore) {
                AppText(
                    text = stringResource(R.string.app_config_go_store),
                    language = language,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                AppText(
                    text = stringResource(R.string.app_config_later),
                    language = language,
                )
            }
        },
        title = {
            AppText(
                text = title,
                language = language,
            )
        },
        text = {
            AppText(
                text = message,
                language = language,
            )
        },
    )
}

/**
 * Remote text wins only if something is left after trimming: "  New version " becomes "New
 * version", while "   " falls back to the string resource.
 */
@Composable
private fun resolvedTitle(
    remote: String,
    fallbackRes: Int,
): String = remote.trim().takeIf { it.isNotEmpty() } ?: stringResource(fallbackRes)

/**
 * Applies the same trim-or-fallback rule as resolvedTitle, here to the message text.
 */
@Composable
private fun resolvedMessage(
    remote: String,
    fallbackRes: Int,
): String = remote.trim().takeIf { it.isNotEmpty() } ?: stringResource(fallbackRes)

/**
 * A blank or whitespace-only URL returns before any intent is built, so the store button then does
 * nothing.
 */
private fun openStore(
    context: Context,
    storeUrl: String,
) {
    val url = storeUrl.trim()
    if (url.isEmpty()) return
    // Failures (e.g. no app can handle the link) are ignored.
    runCatching {
        // FLAG_ACTIVITY_NEW_TASK lets the view intent start even when the context is not an
        // Activity.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
