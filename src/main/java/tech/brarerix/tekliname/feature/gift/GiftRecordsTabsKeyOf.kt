/*
 * Maps a lazy list index to the key of the tab at that index.
 */
package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.GiftRecordTab

private class GiftRecordsTabsKeyOf(
    private val key: (GiftRecordTab) -> Any,
    private val items: List<GiftRecordTab>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
