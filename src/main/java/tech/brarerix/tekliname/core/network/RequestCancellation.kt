/*
 * Walks a throwable and its cause chain and returns true at the first link that is a
 * CancellationException or carries a cancel message.
 */
package tech.brarerix.tekliname.core.network

import java.util.concurrent.CancellationException

fun Throwable.isRequestCancellation(): Boolean {
    var current: Throwable? = this
    while (current != null) {
        if (current is CancellationException) return true
        // A null message becomes empty and matches nothing; the two English spellings compare
        // case-insensitively.
        val message = current.message?.trim().orEmpty()
        if (
            message.equals("Canceled", ignoreCase = true) ||
            message.equals("Cancelled", ignoreCase = true) ||
            message == "已取消"
        ) {
            return true
        }
        current = current.cause
    }
    return false
}
