/*
 * Binds one tab to onSelect so the click handler takes no arguments, and each call reports that
 * same tab.
 */
package tech.brarerix.tekliname.feature.feed

import tech.brarerix.tekliname.core.models.FeedCategoryFilter

internal class FeedCategoryTabSelectAction(
    private val onSelect: (FeedCategoryFilter) -> Unit,
    private val tab: FeedCategoryFilter,
) : () -> Unit {
    override fun invoke() {
        onSelect(tab)
    }
}
