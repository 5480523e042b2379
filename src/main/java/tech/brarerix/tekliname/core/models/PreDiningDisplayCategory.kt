package tech.brarerix.tekliname.core.models

/** A category tab of the pre-dining menu: a menu category id, or "all" / "combo". */
data class PreDiningDisplayCategory(
    val id: String,
    val name: String,
)
