/*
 * Process-wide payload-less signals: one tells subscribers the feed changed, the other asks the
 * feed to scroll to top and reload.
 */
package tech.brarerix.tekliname.core.feed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object FeedEvents {
    private val _feedChanged = MutableSharedFlow<Unit>(extraBufferCapacity = 8)
    val feedChanged: SharedFlow<Unit> = _feedChanged.asSharedFlow()
    private val _scrollToTopAndRefresh = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val scrollToTopAndRefresh: SharedFlow<Unit> = _scrollToTopAndRefresh.asSharedFlow()

    fun notifyFeedChanged() {
        // tryEmit never suspends, so a signal sent while no one is subscribed, or while the eight
        // buffered slots are full, is dropped.
        _feedChanged.tryEmit(Unit)
    }

    /** Asks the feed to scroll to top and reload its list. */
    fun requestScrollToTopAndRefresh() {
        _scrollToTopAndRefresh.tryEmit(Unit)
    }
}
