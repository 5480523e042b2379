/*
 * Shows the segment-title label string through L10nText, passing the caller's AppLanguage through
 * unchanged and adding nothing else.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun SegmentTitleLabel(language: AppLanguage) {
    L10nText(R.string.wedding_plans_segment_title, language = language)
}
