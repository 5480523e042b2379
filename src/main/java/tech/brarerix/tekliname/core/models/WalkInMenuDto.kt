/*
 * Holds a deserialized walk-in menu; either list is null when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class WalkInMenuDto(
    val items: List<WalkInMenuItemDto>? = null,
    val categories: List<WalkInMenuCategoryDto>? = null,
)
