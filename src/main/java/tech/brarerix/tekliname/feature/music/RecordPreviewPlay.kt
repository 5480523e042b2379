/*
 * Reports a preview play of a track to the API, with the source tagged as the music mall preview.
 */
package tech.brarerix.tekliname.feature.music

import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun recordPreviewPlay(
    api: TekliNameApi,
    item: BackgroundMusicItemDto,
) {
    api.recordMusicPlay(musicId = item.id, source = "music_mall_preview")
}
