/*
 * Supplies the shared cancel label, passing the common cancel string and the chosen language to
 * L10nText.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.CancelLabelAt475(language: AppLanguage) {
    L10nText(
        resId = R.string.common_cancel,
        language = language,
    )
}
