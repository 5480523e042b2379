/*
 * Renders a phone number as semibold RowScope button content. It shows the string exactly as
 * given, with no formatting or localization.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class MerchantLandingPhoneButtonLabel(
    private val phone: String,
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Language is passed only to ThemedText. The phone text itself is the same in every
        // language.
        ThemedText(
            text = phone,
            language = language,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
