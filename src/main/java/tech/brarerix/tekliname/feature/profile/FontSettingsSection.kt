/*
 * Renders a Compose settings section for text size and a user-imported font. It reads its starting
 * state from FontPreferences and writes each change back there before calling onFontChange. When
 * the custom font changes, UyghurFontRegistry is reloaded in a coroutine first, so the callback
 * runs after the reload. The upload button and the custom-font switch share one document picker;
 * the switch opens it when no font has been imported. The message from a failed import stays below
 * the controls until the next successful import.
 */
package tech.brarerix.tekliname.feature.profile

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.FontPreferences
import tech.brarerix.tekliname.core.font.UyghurFontRegistry
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun FontSettingsSection(
    language: AppLanguage,
    onFontChange: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The remember blocks read FontPreferences only on first composition, so changes saved
    // elsewhere show up only after this section leaves and re-enters composition.
    var largeMode by remember { mutableStateOf(FontPreferences.largeFontMode(context)) }
    var manualScale by remember { mutableFloatStateOf(FontPreferences.fontScale(context)) }
    var useCustom by remember { mutableStateOf(FontPreferences.useCustomFont(context)) }
    // A blank label means no font has been imported; the switch, the remove button and the
    // current-font line all check it with isBlank or isNotBlank.
    var fontLabel by remember { mutableStateOf(FontPreferences.customFontDisplayName(context) ?: "") }
    // Holds the message of the last failed import, or null.
    var error by remember { mutableStateOf<String?>(null) }

    // OpenDocument passes null when the user cancels, and then nothing changes.
    val picker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri: Uri? ->
        if (uri != null) {
            // importCustomFont returns a Result; on success the local state is updated before the
            // registry reload, so the switch shows as on right away.
            val result = FontPreferences.importCustomFont(context, uri)
            if (result.isSuccess) {
                useCustom = true
                fontLabel = FontPreferences.customFontDisplayName(context) ?: ""
                error = null
                // The reload runs on this composition's scope, and onFontChange is called only
                // after it finishes.
                scope.launch {
                    UyghurFontRegistry.reloadForFontPreferences(context)
                    onFontChange()
                }
            }
            // This runs for both outcomes; on success exceptionOrNull is null and error stays
            // cleared, while a failure leaves useCustom and fontLabel as they were.
            result.exceptionOrNull()?.let { error = it.message }
        }
    }

    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        L10nText(R.string.settings_font_section, language = language, style = MaterialTheme.typography.titleMedium)
        // Large mode is saved directly and does not reload the registry; only onFontChange is
        // called.
        SubscriptionToggleRow(
            labelRes = R.string.settings_font_large_mode,
            language = language,
            checked = largeMode,
            onCheckedChange = { enabled ->
                FontPreferences.setLargeFontMode(context, enabled)
                largeMode = enabled
                onFontChange()
            }
        )
        L10nText(
            R.string.settings_font_large_hint,
            language = language,
            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
        )
        // The slider is hidden in large mode, but manualScale keeps its last value for when it
        // returns.
        if (!largeMode) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                L10nText(R.string.settings_font_scale_small, language = language)
                L10nText(R.string.settings_font_scale_large, language = language)
            }
            // With steps = 10, the range 0.9 to 1.45 has 12 stops 0.05 apart (0.9, 0.95, up to
            // 1.45), and the value is saved only when the drag ends, not on each change.
            Slider(
                value = manualScale,
                onValueChange = { manualScale = it },
                valueRange = 0.9f..1.45f,
                steps = 10,
                modifier = Modifier.fillMaxWidth(),
                onValueChangeFinished = {
                    FontPreferences.setFontScale(context, manualScale)
                    onFontChange()
                }
            )
            // The value is rounded to the nearest percent. For example, 1.25 shows as 125.
            L10nText(
                R.string.settings_font_scale_percent,
                language = language,
                args = arrayOf((manualScale * 100).roundToInt()),
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
            )
        }
        // Shown as on only when the flag is set and a font label exists, so a stored flag with no
        // font displays as off.
        SubscriptionToggleRow(
            labelRes = R.string.settings_font_use_custom,
            language = language,
            checked = useCustom && fontLabel.isNotBlank(),
            onCheckedChange = { enabled ->
                // Turning on without an imported font opens the picker instead
                if (enabled && fontLabel.isBlank()) {
                    // useCustom stays false here and becomes true only in the picker callback
                    // after a successful import.
                    picker.launch(arrayOf("font/*", "application/octet-stream"))
                } else {
                    // Turning the switch off keeps the imported font and its label, so the remove
                    // button and current-font line stay visible.
                    FontPreferences.setUseCustomFont(context, enabled)
                    useCustom = enabled
                    scope.launch {
                        UyghurFontRegistry.reloadForFontPreferences(context)
                        onFontChange()
                    }
                }
            }
        )
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            Button(
                onClick = { picker.launch(arrayOf("font/*", "application/octet-stream")) },
                modifier = Modifier.weight(1f)
            ) {
                L10nText(R.string.settings_font_upload, language = language)
            }
            if (fontLabel.isNotBlank()) {
                // Removing clears the preferences and both local fields before the reload, which
                // hides this button and the current-font line.
                OutlinedButton(
                    onClick = {
                        FontPreferences.removeCustomFont(context)
                        useCustom = false
                        fontLabel = ""
                        scope.launch {
                            UyghurFontRegistry.reloadForFontPreferences(context)
                            onFontChange()
                        }
                    },
                    modifier = Modifier.weight(1f)
                ) {
                    L10nText(R.string.settings_font_remove, language = language)
                }
            }
        }
        if (fontLabel.isNotBlank()) {
            L10nText(
                R.string.settings_font_current,
                language = language,
                args = arrayOf(fontLabel),
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
            )
        }
        // The import message is shown as plain text rather than through a string resource.
        error?.let {
            ThemedText(
                it,
                language = language,
                style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.error)
            )
        }
    }
}

/**
 * Lays out a label on the left and a Switch on the right; the caller owns the checked state, so
 * the switch changes only when onCheckedChange updates that state.
 */
@Composable
private fun SubscriptionToggleRow(
    labelRes: Int,
    language: AppLanguage,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        L10nText(labelRes, language = language)
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
