/*
 * Renders one row of a lazy music list. It looks up the track at the given index and feeds its
 * title, artist, lock state and price into a MusicRow, along with the select and buy callbacks.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto

internal class MusicPickerSheetItem(
    private val items: List<BackgroundMusicItemDto>,
    private val language: AppLanguage,
    private val musicUrl: String,
    private val onSelectMusic: (BackgroundMusicItemDto) -> Unit,
    private val onBuyMusic: (BackgroundMusicItemDto) -> Unit,
) {
    /**
     * index must lie within items or the lookup throws. A row shows selected when its url equals
     * musicUrl, so two tracks sharing one url both appear selected.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) { val item = items[index]
            // A blank price becomes null. Only locked tracks get a buy handler, and unlocked ones
            // pass null for onBuy.
            MusicRow(
                title = item.displayTitle(language),
                artist = item.artist,
                isSelected = musicUrl == item.url,
                locked = item.isLocked(),
                priceLabel = item.displayPrice().takeIf { it.isNotBlank() }, language = language,
                onSelect = { onSelectMusic(item) },
                onBuy = if (item.isLocked()) {{ onBuyMusic(item) }} else null,
            ) }
}
