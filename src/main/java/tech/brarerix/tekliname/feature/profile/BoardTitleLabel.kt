/*
 * Shows the wedding plan board title by passing its string resource and the chosen language to
 * L10nText.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun BoardTitleLabel(language: AppLanguage) {
    L10nText(
        resId = R.string.wedding_plans_board_title,
        language = language,
    )
}
