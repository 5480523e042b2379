/*
 * Adds a lazy-list entry for each artist triple of name, track count and optional cover URL,
 * showing a thumbnail beside the name and a count label. Tapping a row writes that artist's name
 * into the shared filter state and switches the browse mode to songs, so the caller's state
 * holders decide what the library shows next.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.ui.ThemedText

/**
 * One row per artist (name, track count, cover url); tapping a row filters the library by that artist.
 */
internal fun LazyListScope.artistItems(
    artists: List<Triple<String, Int, String?>>,
    language: AppLanguage,
    artistFilter: MutableState<String?>,
    browseMode: MutableState<LibraryBrowseMode>,
) {
    // No key is given, so each row is identified by its position in the list and the triple is
    // destructured per row.
    items(artists) { (name, count, coverUrl) ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = remember(name) {
                        {
                            // The click lambda is remembered keyed on the name, so it is rebuilt
                            // only when the row's artist changes; both state writes happen in the
                            // same click.
                            artistFilter.value = name
                            browseMode.value = LibraryBrowseMode.Songs
                        }
                    },
                )
                .padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The text column gets weight 1f, so it fills whatever width remains after the 52
            // thumbnail and the 12 dp gap.
            CoverThumb(coverUrl, 52)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                ThemedText(
                    text = name,
                    language = language,
                    style = MaterialTheme.typography.titleMedium,
                )
                // The label uses one of two count templates, picked by language; both put the
                // number first, so a count of 7 yields text starting with 7.
                ThemedText(
                    text = WallDisplayL10n.t(language, "$count \u9996", "$count \u0646\u0627\u062e\u0634\u0627"),
                    language = language,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
