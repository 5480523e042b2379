/*
 * Shows the waitlist section heading by passing its string resource and the chosen language to
 * L10nText.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun MyWaitlistTitle(language: AppLanguage) {
    L10nText(resId = R.string.profile_my_waitlist, language = language)
}
