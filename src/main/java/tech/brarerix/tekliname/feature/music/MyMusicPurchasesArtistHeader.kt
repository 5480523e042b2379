/*
 * Renders the selected artist name as a tappable heading; a tap empties the artist filter and sets
 * the browse mode back to Artists, undoing what MyMusicPurchasesSongsBrowseAction sets. Both
 * values are MutableState held by the caller, so these writes recompose whatever reads them.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

private class MyMusicPurchasesArtistHeader(
    val language: AppLanguage,
    val artistFilter: MutableState<String>,
    val browseMode: MutableState<LibraryBrowseMode>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Because clickable comes before padding in the modifier chain, the 4.dp bottom padding
        // lies inside the tap target.
        ThemedText(
            text = artistFilter.value,
            language = language,
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier
                .clickable {
                    // Clear the artist filter and return to the artist list.
                    artistFilter.value = ""
                    browseMode.value = LibraryBrowseMode.Artists
                }
                .padding(bottom = 4.dp),
        )
    }
}
