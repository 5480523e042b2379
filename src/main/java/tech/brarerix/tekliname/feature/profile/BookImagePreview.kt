/*
 * Pairs a list of image URL strings with an integer index.
 */
package tech.brarerix.tekliname.feature.profile

internal data class BookImagePreview(
    val urls: List<String>,
    val index: Int,
)
