/*
 * Holds the display data for a loaded pass; the image and payload may be absent.
 */
package tech.brarerix.tekliname.feature.home

internal data class HomePassLoaded(
    val title: String,
    val code: String,
    val tip: String,
    val passLabel: String,
    val imageDataUrl: String? = null,
    val payload: String? = null,
)
