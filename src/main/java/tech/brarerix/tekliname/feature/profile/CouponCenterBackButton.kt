/*
 * Shows the localized back label as a tappable text that calls onClose. Padding comes before
 * clickable, so only the text area responds to taps and the 16dp side margins do not.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun CouponCenterBackButton(onClose: () -> Unit, language: AppLanguage) {
    L10nText(
        R.string.common_back,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .clickable(onClick = onClose),
        language = language,
    )
}
