/*
 * Renders one music mall list row from an index by picking the item, working out whether it counts
 * as playing, and handing MusicMallRow a preview action and a login-or-purchase action. Playing
 * state comes from two places: the shared preview URL and flag for locked items, and the library
 * state's current track for owned items. The MutableState holders are handed in from outside and
 * passed on to the actions, so those actions can act on state that lives outside this row.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto
import tech.brarerix.tekliname.core.models.MusicPurchaseItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.feature.invitations.InvitationMusicPlayer

private class MusicMallItemContent(
    private val items: List<BackgroundMusicItemDto>,
    private val language: AppLanguage,
    private val previewPlayer: InvitationMusicPlayer,
    private val filtered: List<BackgroundMusicItemDto>,
    private val libraryPlayer: OwnedMusicPlayer,
    private val coroutineScope: CoroutineScope,
    private val api: TekliNameApi,
    private val isLoggedIn: Boolean,
    private val libraryState: State<MusicLibraryState>,
    private val previewingUrl: MutableState<String?>,
    private val isPreviewPlaying: MutableState<Boolean>,
    private val showLibraryPlayer: MutableState<Boolean>,
    private val showLoginHint: MutableState<Boolean>,
    private val purchaseTarget: MutableState<MusicPurchaseItemDto?>,
) {
    /**
     * Called once per lazy list index, which must lie within items because the item is read by
     * position with no bounds check.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item =
            items[index]
        val lang =
            language
        // An item is the current track only if it is unlocked and its id equals the library's
        // current musicId; a null current track never matches.
        val isCurrentTrack =
            !item.isLocked && (libraryState.value.currentTrack?.musicId == item.id)
        // Locked tracks play as previews; owned tracks play through the library player.
        val isPlaying =
            if (item.isLocked) {
                // For example, if the preview URL equals this item's url but isPreviewPlaying is
                // false (paused), the row is shown as not playing.
                previewingUrl.value == item.url && isPreviewPlaying.value
            } else {
                // An owned track shows as playing only when it is the current track and the
                // library reports playback; another track playing leaves this row false.
                isCurrentTrack && libraryState.value.isPlaying
            }
        // Rebuilt whenever the item, the filtered list or any collaborator changes; the
        // MutableState holders are not keys, so a different holder alone does not rebuild it.
        val onPreview =
            remember(
                item,
                filtered,
                previewPlayer,
                libraryPlayer,
                coroutineScope,
                api,
            ) {
                PreviewToggleAction(
                    item
                ,
                    filtered
                ,
                    libraryPlayer
                ,
                    coroutineScope
                ,
                    previewPlayer
                ,
                    previewingUrl
                ,
                    isPreviewPlaying
                ,
                    showLibraryPlayer
                ,
                    api
                )
            }
        // Rebuilt when the login status or item changes, and receives the holders for the login
        // hint and the purchase target.
        val onEnter =
            remember(isLoggedIn, item)
            { LoginOrPurchaseAction(isLoggedIn, item, showLoginHint, purchaseTarget) }
        MusicMallRow(
            item
        ,
            lang
        ,
            isPlaying
        ,
            onPreview
        ,
            onEnter
        )
    }
}
