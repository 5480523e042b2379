/*
 * Turns a per-filter key function into an index-based key lookup over items.
 */
package tech.brarerix.tekliname.feature.feed

import tech.brarerix.tekliname.core.models.FeedCategoryFilter

internal class FeedCategoryTabItemKey(
    private val key: (FeedCategoryFilter) -> Any,
    private val items: List<FeedCategoryFilter>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
