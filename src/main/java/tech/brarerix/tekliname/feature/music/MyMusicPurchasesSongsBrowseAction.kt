/*
 * Opens one artist: it stores the artist name as the filter and switches the browse mode to Songs.
 * A tap on the artist header reverses both.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.MutableState

private class MyMusicPurchasesSongsBrowseAction(
    val name: String,
    val artistFilter: MutableState<String>,
    val browseMode: MutableState<LibraryBrowseMode>,
) : () -> Unit {
    override fun invoke() {
        artistFilter.value = name
        browseMode.value = LibraryBrowseMode.Songs
    }
}
