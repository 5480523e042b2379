/*
 * Carries the outcome of posting likes, with every field defaulting to zero, empty or false.
 */
package tech.brarerix.tekliname.core.models

data class LiveLikesPostResult(
    val totalLikes: Int = 0,
    val viewerKey: String = "",
    val acceptedCount: Int = 0,
    val throttled: Boolean = false,
)
