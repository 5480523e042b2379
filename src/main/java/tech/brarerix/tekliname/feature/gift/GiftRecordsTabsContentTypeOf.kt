/*
 * Turns a per-tab content type function into an index-based one by looking up the tab at that
 * index.
 */
package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.GiftRecordTab

private class GiftRecordsTabsContentTypeOf(
    private val contentType: (GiftRecordTab) -> Any?,
    private val items: List<GiftRecordTab>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
