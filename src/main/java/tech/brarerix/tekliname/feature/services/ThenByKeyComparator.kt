/*
 * Wraps a comparator and breaks its ties by comparing item keys. Two items with no distance then
 * still get a fixed order.
 */
package tech.brarerix.tekliname.feature.services

import java.util.Comparator
import kotlin.comparisons.compareValues

class ThenByKeyComparator(
    private val thenBy: Comparator<CatalogFeedItem>,
) : Comparator<CatalogFeedItem> {
    override fun compare(a: CatalogFeedItem, b: CatalogFeedItem): Int {
        val c = thenBy.compare(a, b)
        return if (c != 0) {
            c
        } else {
            compareValues(a.key, b.key)
        }
    }
}
