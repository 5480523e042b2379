/*
 * Fills the call button with an 18 dp phone icon and the consult label, which sits 6 dp after the
 * icon. The icon has a null content description, so the text alone carries the meaning.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.ThemedText

/** [l10n] [CallButton] 的「咨询」icon + 文字 */
@Composable
internal fun ConsultButtonContent(language: AppLanguage) {
    Icon(Icons.Default.Phone, null, Modifier.size(18.dp))
    // The label is resolved for the given language before ThemedText gets it, and the same
    // language is also passed along for styling.
    ThemedText(
        WeddingPlanStringRes.get(R.string.service_detail_consult, language),
        modifier = Modifier.padding(start = 6.dp),
        language = language,
    )
}
