/*
 * Image entry needing only src; the text fields default to empty strings.
 */
package tech.brarerix.tekliname.core.models

data class CarouselImageItem(
    val src: String,
    val title: String = "",
    val description: String = "",
    val alt: String = ""
)
