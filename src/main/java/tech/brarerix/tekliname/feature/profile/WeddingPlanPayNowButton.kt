/*
 * Renders the localized pay-now text as the content of one of the wedding plan's payment buttons.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class WeddingPlanPayNowButton(private val language: AppLanguage) {
    /**
     * Takes a RowScope argument, which is the receiver type of Material button content.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        L10nText(resId = R.string.wedding_plans_pay_now, language = language)
    }
}
