/*
 * Carries the online count and viewer key returned by a presence post, with defaults of zero and
 * empty.
 */
package tech.brarerix.tekliname.core.models

data class LivePresencePostResult(
    val onlineCount: Int = 0,
    val viewerKey: String = "",
)
