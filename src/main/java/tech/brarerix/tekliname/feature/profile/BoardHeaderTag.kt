/*
 * Holds a tag's text with warning and clickable flags; clickable defaults to false.
 */
package tech.brarerix.tekliname.feature.profile

internal data class BoardHeaderTag(
    val text: String,
    val warning: Boolean,
    val clickable: Boolean = false,
)
