package tech.brarerix.tekliname.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MessageTextDirection
import tech.brarerix.tekliname.ui.theme.resolveAppTextStyle

/**
 * Text style of a message input: font and alignment follow the script of [draft], or of
 * [emptyHint] while the draft is blank, so the field lines up with what it shows.
 */
@Composable
fun messageInputTextStyle(draft: String, emptyHint: String, language: AppLanguage): TextStyle {
    val shown = draft.ifBlank { emptyHint }
    val direction = MessageTextDirection.resolveForInput(draft, emptyHint, language)
    return resolveAppTextStyle(
        language = language,
        input = shown,
        baseStyle = MaterialTheme.typography.bodyLarge.copy(
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = direction.textAlign,
        ),
    )
}
