/*
 * Shows the localized retry text. The RowScope receiver allows calls only inside row content, such
 * as a button's body.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.CouponRetryLabel(language: AppLanguage) {
    L10nText(R.string.common_retry, language = language)
}
