/*
 * Fetches the background music list for the given app language through the editor's API client.
 */
package tech.brarerix.tekliname.feature.editor

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto

internal suspend fun InvitationEditorViewModel.loadBackgroundMusic(
    lang: AppLanguage,
): List<BackgroundMusicItemDto> =
    api.fetchBackgroundMusicList(lang)
