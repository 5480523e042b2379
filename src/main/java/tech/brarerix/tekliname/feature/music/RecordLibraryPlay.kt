/*
 * Reports a play of an owned track to the API, with the source tagged as the music mall library.
 */
package tech.brarerix.tekliname.feature.music

import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun recordLibraryPlay(
    api: TekliNameApi,
    item: BackgroundMusicItemDto,
) {
    api.recordMusicPlay(musicId = item.id, source = "music_mall_library")
}
