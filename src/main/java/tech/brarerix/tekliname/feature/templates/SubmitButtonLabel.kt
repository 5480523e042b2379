/*
 * Supplies a submit button's content: invoking it with a RowScope shows the review submit string
 * localized for the configured language.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class SubmitButtonLabel(
  private val language: AppLanguage,
) {
  @Composable
  operator fun invoke(scope: RowScope) {
    Text(WeddingPlanStringRes.get(R.string.template_review_submit, language))
  }
}
