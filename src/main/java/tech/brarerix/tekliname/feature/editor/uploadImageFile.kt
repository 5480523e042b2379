/*
 * Sends a temp file through uploadEditorImage with the caller's MIME type and returns the API's
 * string result.
 */
package tech.brarerix.tekliname.feature.editor

import java.io.File
import tech.brarerix.tekliname.core.network.TekliNameApi

suspend fun uploadImageFile(api: TekliNameApi, temp: File, mimeType: String): String =
    api.uploadEditorImage(temp, mimeType)
