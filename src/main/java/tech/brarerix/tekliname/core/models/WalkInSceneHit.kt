/*
 * Parsed walk-in target with an optional merchant id, a required resource id and optional scene
 * text.
 */
package tech.brarerix.tekliname.core.models

data class WalkInSceneHit(
    val merchantId: Int?,
    val resourceId: Int,
    val scene: String?,
)
