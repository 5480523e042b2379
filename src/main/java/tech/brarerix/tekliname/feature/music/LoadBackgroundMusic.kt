/*
 * Suspends while the API fetches the background music list for the given language, and returns
 * that list.
 */
package tech.brarerix.tekliname.feature.music

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun loadBackgroundMusic(
    api: TekliNameApi,
    language: AppLanguage,
): List<BackgroundMusicItemDto> = api.fetchBackgroundMusicList(language)
