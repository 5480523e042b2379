/*
 * Draws the segment card's rebook label by passing its string resource and the chosen AppLanguage
 * to L10nText; the class is private to this file.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class SegmentCardRebookLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        L10nText(
            resId = R.string.wedding_plans_rebook_segment,
            language = language,
        )
    }
}
