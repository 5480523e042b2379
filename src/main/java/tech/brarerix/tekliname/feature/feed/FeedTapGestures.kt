/*
 * Pointer-input handler in which a double tap asks FeedEvents to scroll to top and refresh. Single
 * taps are ignored.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import tech.brarerix.tekliname.core.feed.FeedEvents

internal suspend fun PointerInputScope.feedTapGestures() {
    detectTapGestures(onDoubleTap = { FeedEvents.requestScrollToTopAndRefresh() })
}
