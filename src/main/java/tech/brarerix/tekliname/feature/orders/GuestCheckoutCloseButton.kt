/*
 * Renders a text button with the localized close label and passes each tap straight to onClose.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun GuestCheckoutCloseButton(
    onClose: () -> Unit,
    language: AppLanguage,
) {
    // No confirmation or state here; the caller decides what closing does.
    TextButton(
        onClick = onClose,
        content = {
            L10nText(R.string.guest_checkout_close, language = language)
        },
    )
}
