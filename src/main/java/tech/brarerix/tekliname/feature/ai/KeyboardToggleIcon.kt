package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Toggle keyboard/mic icon.
 *
 * While the mic is being held, the icon is tinted with the on-primary color.
 */
@Composable
internal fun KeyboardToggleIcon(
    language: AppLanguage,
    colors: ColorScheme,
    isHoldingMic: MutableState<Boolean>,
) = Icon(
    Icons.Default.Keyboard,
    contentDescription = AssistantL10n.get(
        R.string.ai_toggle_keyboard, language
    ),
    modifier = Modifier.size(16.dp),
    tint = if (isHoldingMic.value) colors.onPrimary.copy(alpha = 0.9f)
    else colors.onSurfaceVariant
)
