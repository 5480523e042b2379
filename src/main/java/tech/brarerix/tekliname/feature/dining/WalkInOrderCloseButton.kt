/*
 * Shows a text button labeled with the localized close string and calls onClose on each tap; all
 * closing behavior belongs to the caller.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
fun WalkInOrderCloseButton(
    onClose: () -> Unit,
    language: AppLanguage
) {
    TextButton(onClick = onClose) {
        L10nText(R.string.common_close, language = language)
    }
}
