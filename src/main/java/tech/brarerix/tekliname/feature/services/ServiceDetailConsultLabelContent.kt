/*
 * Lays out a phone icon, a 6dp gap and the localized consult text. It has no Row of its own and
 * relies on the caller's content scope, here the OutlinedButton's row, to place them side by side.
 */
package tech.brarerix.tekliname.feature.services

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
internal fun ServiceDetailConsultLabelContent(language: AppLanguage) {
    Icon(Icons.Default.Phone, contentDescription = null)
    // Keeps the icon from touching the text.
    Spacer(Modifier.width(6.dp))
    L10nText(resId = R.string.service_detail_consult, language = language)
}
