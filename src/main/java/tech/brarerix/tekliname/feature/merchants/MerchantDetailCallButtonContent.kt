/*
 * Supplies the inside of the call button: a phone icon, an 8 dp gap, then the contact label
 * localized for the given language through L10nText.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.MerchantDetailCallButtonContent(
    language: AppLanguage,
) {
    Icon(
        imageVector = Icons.Default.Phone,
        contentDescription = null
    )
    Spacer(Modifier.width(8.dp))
    L10nText(
        R.string.merchant_detail_contact,
        language = language
    )
}
