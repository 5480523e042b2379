package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/**
 * The builder keys categories by this id as a string, matching each item's categoryId.
 */
@Serializable
data class PreDiningCategoryDto(
  val id: Int,
  val name: String,
)
