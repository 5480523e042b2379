/*
 * Function-value wrapper that forwards each chosen sort mode to the view model's selectSort.
 */
package tech.brarerix.tekliname.feature.feed

import tech.brarerix.tekliname.core.models.FeedSortMode

internal class SortSelectFunction(
    private val receiver: FeedViewModel,
) : (FeedSortMode) -> Unit {
    override fun invoke(sort: FeedSortMode) {
        receiver.selectSort(sort)
    }
}
