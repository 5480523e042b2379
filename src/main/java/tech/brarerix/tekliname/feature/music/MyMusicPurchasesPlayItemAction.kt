/*
 * No-argument click action that starts playback of one purchase by calling playItem with the
 * captured player, lists, scope, state and api, passing the chosen item last.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.models.MusicPurchaseItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * filteredItems here is a plain List fixed when the action is built, not a State, so it reflects
 * the list at that moment.
 */
private class MyMusicPurchasesPlayItemAction(
    private val item: MusicPurchaseItemDto,
    private val ownedPlayer: OwnedMusicPlayer,
    private val filteredItems: List<MusicPurchaseItemDto>,
    private val scope: CoroutineScope,
    private val items: MutableState<List<MusicPurchaseItemDto>>,
    private val showFullPlayer: MutableState<Boolean>,
    private val api: TekliNameApi,
) : () -> Unit {
    override fun invoke() {
        playItem(
            ownedPlayer,
            filteredItems,
            scope,
            items,
            showFullPlayer,
            api,
            item,
        )
    }
}
