/*
 * Keeps only the language, so the label's text follows whichever language it was built with.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

// Localized label content of the edit-plan outlined button.
internal class EditPlanButtonLabel(val language: AppLanguage) {

  /**
   * Being a RowScope extension, invoke is callable only inside row content.
   */
  @Composable
  operator fun RowScope.invoke() {
    L10nText(R.string.wedding_plans_edit_plan, language = language)
  }
}
