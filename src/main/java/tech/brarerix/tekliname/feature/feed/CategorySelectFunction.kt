/*
 * Wraps a FeedViewModel as a function value that forwards each chosen category filter to
 * selectCategory.
 */
package tech.brarerix.tekliname.feature.feed

import tech.brarerix.tekliname.core.models.FeedCategoryFilter

internal class CategorySelectFunction(
    private val receiver: FeedViewModel,
) : (FeedCategoryFilter) -> Unit {
    override fun invoke(category: FeedCategoryFilter) {
        receiver.selectCategory(category)
    }
}
