/*
 * Supplies the edit-plan title as a parameterless composable object that draws the localized
 * edit-plan string in the stored language, using the text component's default style.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class EditPlanTitle(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        L10nText(
            resId = R.string.wedding_plans_edit_plan,
            language = language,
        )
    }
}
