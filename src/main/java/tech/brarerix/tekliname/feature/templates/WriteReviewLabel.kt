/*
 * Renders the label for the review-writing button as a single Text in the caller's row, in the
 * given language.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/**
 * Label text for the "write your own" OutlinedButton.
 */
@Composable
internal fun RowScope.WriteReviewLabel(language: AppLanguage) {
  // The text is looked up in WeddingPlanStringRes by resource id and the passed language.
  Text(text = WeddingPlanStringRes.get(R.string.template_review_write, language))
}
