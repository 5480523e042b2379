/*
 * Wraps one required, non-null invitation id as a plain value type.
 */
package tech.brarerix.tekliname.core.models

data class GiftLaunchRoute(
    val invitationId: Int
)
