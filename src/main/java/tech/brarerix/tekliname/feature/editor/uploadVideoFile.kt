/*
 * Sends a temp file through uploadEditorVideo with the given MIME type and returns the API's
 * string result.
 */
package tech.brarerix.tekliname.feature.editor

import java.io.File
import tech.brarerix.tekliname.core.network.TekliNameApi

suspend fun uploadVideoFile(api: TekliNameApi, temp: File, mime: String): String =
    api.uploadEditorVideo(temp, mime)
