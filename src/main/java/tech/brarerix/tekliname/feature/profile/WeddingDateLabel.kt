/*
 * Supplies the wedding-date field label as a parameterless composable object that draws the
 * matching localized string resource in the stored language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class WeddingDateLabel(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        L10nText(
            resId = R.string.wedding_plans_wedding_date,
            language = language,
        )
    }
}
