/*
 * Draws a 16 dp microphone icon tinted with the color scheme's onSurfaceVariant color. Its
 * accessibility description is looked up through AssistantL10n with the ai_toggle_voice string for
 * the given language.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun AppInputVoiceIcon(language: AppLanguage, colors: ColorScheme) {
    Icon(
        Icons.Default.Mic,
        contentDescription = AssistantL10n.get(R.string.ai_toggle_voice, language),
        modifier = Modifier.size(16.dp),
        tint = colors.onSurfaceVariant,
    )
}
