/*
 * Shows the localized label for the wedding-plan button that adds entries to the segment list, in
 * the given language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun AddToSegmentButtonText(language: AppLanguage) {
    L10nText(R.string.wedding_plans_add_to_segment_list, language = language)
}
