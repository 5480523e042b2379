package tech.brarerix.tekliname.core

/** Template / vendor catalog card density. */
enum class CatalogViewMode(val raw: String) {
    LARGE("large"),
    SMALL("small"),
    ;

    fun toggled(): CatalogViewMode = if (this == LARGE) SMALL else LARGE
}
