/*
 * Serializable menu category whose snake_case JSON fields map to camelCase properties, with all
 * optional texts defaulting to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PreDiningCategoryDto(
  val id: Int,
  val name: String,
  @SerialName("menu_intro") val menuIntro: String? = null,
  @SerialName("special_note") val specialNote: String? = null,
  @SerialName("special_note_en") val specialNoteEn: String? = null,
)
