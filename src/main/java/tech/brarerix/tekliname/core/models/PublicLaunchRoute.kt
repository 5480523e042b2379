/*
 * Identifies a launch target by invitation id or share slug, plus a live-room flag.
 */
package tech.brarerix.tekliname.core.models

data class PublicLaunchRoute(
    val invitationId: Int? = null,
    val shareSlug: String? = null,
    val openLiveRoom: Boolean = false,
) {
    val routeKey: String
        get() = when {
            // Id wins over slug: id 5 gives "id-5"; neither set gives "slug-".
            invitationId != null -> "id-$invitationId"
            else -> "slug-${shareSlug.orEmpty()}"
        }
}
