/*
 * Draws a tappable list entry that opens the host market, with a title and a smaller subtitle
 * stacked in a column. Each text picks its wording for the current language through
 * WallDisplayL10n.t from a pair of strings. Taps anywhere on the column go to onOpenHostMarket.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun LazyItemScope.ServicesHostMarketItem(
    language: AppLanguage,
    onOpenHostMarket: () -> Unit,
) {
    // Because clickable comes before padding, the 4 dp vertical padding sits inside the tap area,
    // so the whole full-width row responds to taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpenHostMarket)
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title uses titleMedium, and the language goes both to the string lookup and to
        // ThemedText.
        ThemedText(
            text = WallDisplayL10n.t(language, "找主持人", "باشقۇرغۇچى ئىزدە"),
            language = language,
            style = MaterialTheme.typography.titleMedium,
        )
        // The subtitle uses the smaller bodySmall style and sits directly under the title.
        ThemedText(
            text = WallDisplayL10n.t(
                language,
                "预约职业主持人到场主持",
                "كەسپىي باشقۇرغۇچىنى تەكلىپ قىلىڭ",
            ),
            language = language,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
