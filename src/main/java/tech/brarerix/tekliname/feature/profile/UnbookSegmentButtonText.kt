/*
 * Renders the unbook-segment string inside a Row by forwarding the given AppLanguage to L10nText.
 * The text does not depend on any state.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.UnbookSegmentButtonText(language: AppLanguage) {
    L10nText(R.string.wedding_plans_unbook_segment, language = language)
}
