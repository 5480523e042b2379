/*
 * Maps a lazy list index to a content type by applying the given function to the item at that
 * index.
 */
package tech.brarerix.tekliname.feature.music

import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto

private class MusicMallItemContentType(
    private val contentType: (BackgroundMusicItemDto) -> Any?,
    private val items: List<BackgroundMusicItemDto>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
