/*
 * Shows the treasurer QR label, localized for the given language, as content inside a row.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.TreasurerQrLabel(language: AppLanguage) {
    // No style is passed, so the text keeps whatever L10nText uses by default.
    L10nText(
        R.string.wedding_plans_treasurer_qr,
        language = language
    )
}
