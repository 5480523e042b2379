/*
 * Asks the view model's api for the background music list in the given language.
 */
package tech.brarerix.tekliname.feature.editor

import tech.brarerix.tekliname.core.AppLanguage

internal suspend fun InvitationEditorViewModel.fetchBackgroundMusicList(language: AppLanguage) =
    api.fetchBackgroundMusicList(language)
