/*
 * Renders the milestone_hub_title string resource through L10nText in the given language and holds
 * no state or logic.
 */
package tech.brarerix.tekliname.feature.milestone

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun MilestoneHubTitle(language: AppLanguage) {
    L10nText(R.string.milestone_hub_title, language = language)
}
