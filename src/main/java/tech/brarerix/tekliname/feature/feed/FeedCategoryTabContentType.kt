/*
 * Adapts a per-filter content-type function into an index-based one by reading the filter at that
 * index in items.
 */
package tech.brarerix.tekliname.feature.feed

import tech.brarerix.tekliname.core.models.FeedCategoryFilter

internal class FeedCategoryTabContentType(
    private val contentType: (FeedCategoryFilter) -> Any?,
    private val items: List<FeedCategoryFilter>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
