/*
 * Names the two ways the music library can be browsed: by songs or by artists.
 */
package tech.brarerix.tekliname.feature.music

enum class LibraryBrowseMode {
    Songs,
    Artists
}
