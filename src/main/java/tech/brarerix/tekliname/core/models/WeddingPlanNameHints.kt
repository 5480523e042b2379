/*
 * Holds a primary and a secondary name hint string.
 */
package tech.brarerix.tekliname.core.models

data class WeddingPlanNameHints(
    val primary: String,
    val secondary: String,
)
