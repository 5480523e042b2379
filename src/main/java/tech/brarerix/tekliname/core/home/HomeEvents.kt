/*
 * Signals Home, from any screen, to scroll to its top and refresh.
 */
package tech.brarerix.tekliname.core.home

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Cross-screen UI events for Home.
 */
object HomeEvents {
    private val _scrollToTopAndRefresh = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
    )

    val scrollToTopAndRefresh: SharedFlow<Unit> = _scrollToTopAndRefresh.asSharedFlow()

    fun requestScrollToTopAndRefresh() {
        // Never suspends: with no replay, the signal is lost when nothing collects and dropped
        // when the single buffer slot is full.
        _scrollToTopAndRefresh.tryEmit(Unit)
    }
}
