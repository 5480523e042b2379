/*
 * Sends a temp file through uploadEditorImage, always labelled image/jpeg, and returns the API's
 * string result.
 */
package tech.brarerix.tekliname.feature.editor

import java.io.File
import tech.brarerix.tekliname.core.network.TekliNameApi

suspend fun uploadCarouselImage(api: TekliNameApi, temp: File): String =
    api.uploadEditorImage(temp, "image/jpeg")
