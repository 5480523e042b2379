/*
 * Overlays a dimmed, localized placeholder on a text field's inner content while the input text is
 * empty.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun CommentInputBox(
    inputText: String,
    language: AppLanguage,
    inner: @Composable () -> Unit,
) {
    // CenterStart lines the placeholder and the field up on the leading edge, so they overlap.
    Box(contentAlignment = Alignment.CenterStart) {
        // Placeholder shown only while the input is empty
        if (inputText.isEmpty()) {
            L10nText(
                R.string.comments_input_placeholder,
                color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.72f),
                style = MaterialTheme.typography.bodyMedium,
                language = language,
            )
        }
        // Drawn after the placeholder, so the field content sits on top of it.
        inner()
    }
}
