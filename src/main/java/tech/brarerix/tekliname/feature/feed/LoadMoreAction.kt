/*
 * Suspending action that calls vm.loadMore with the language captured at construction.
 */
package tech.brarerix.tekliname.feature.feed

import tech.brarerix.tekliname.core.AppLanguage

internal class LoadMoreAction(
    private val vm: FeedViewModel,
    private val language: AppLanguage,
) {
    suspend operator fun invoke() {
        vm.loadMore(language)
    }
}
