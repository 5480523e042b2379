/*
 * Shows the localized coupon center heading for the given language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun CouponCenterTitle(language: AppLanguage) {
    L10nText(R.string.profile_coupon_center, language = language)
}
