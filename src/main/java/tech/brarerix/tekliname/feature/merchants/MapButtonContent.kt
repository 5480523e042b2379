/*
 * Fills a map button's row, left to right, with a small map icon, a gap and a label chosen by
 * language.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.MapButtonContent(language: AppLanguage) {
    Icon(
        Icons.Filled.Map,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    // Puts a 4 dp gap between the 16 dp icon and the label.
    Spacer(Modifier.width(4.dp))
    ThemedText(if (language == AppLanguage.UG) "خەرىتە" else "地图", language = language)
}
