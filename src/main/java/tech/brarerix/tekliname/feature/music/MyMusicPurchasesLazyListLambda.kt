/*
 * Packs the music screen's list state and services into one object that can serve as LazyListScope
 * content. Each call forwards all of them to myMusicPurchasesLazyList, with the receiving scope
 * last.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MusicPurchaseItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

private class MyMusicPurchasesLazyListLambda(
    val allItems: List<MusicPurchaseItemDto>,
    val artistFilter: MutableState<String>,
    val language: AppLanguage,
    val browseMode: MutableState<LibraryBrowseMode>,
    val ownedPlayer: OwnedMusicPlayer,
    val scope: CoroutineScope,
    val api: TekliNameApi,
    val filteredItems: State<List<MusicPurchaseItemDto>>,
    val items: MutableState<List<MusicPurchaseItemDto>>,
    val showFullPlayer: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * Arguments go by position, so their order must match the parameters of
     * myMusicPurchasesLazyList. filteredItems is passed as a State, so the callee can read its
     * current value.
     */
    override fun invoke(listScope: LazyListScope) {
        myMusicPurchasesLazyList(
            allItems,
            artistFilter,
            language,
            browseMode,
            ownedPlayer,
            scope,
            api,
            filteredItems,
            items,
            showFullPlayer,
            listScope,
        )
    }
}
