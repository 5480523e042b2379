/*
 * Returns the String result of api.uploadEditorImage for the file and MIME type unchanged.
 */
package tech.brarerix.tekliname.feature.partner

import java.io.File
import tech.brarerix.tekliname.core.network.TekliNameApi

private suspend fun uploadImageUrl(api: TekliNameApi, file: File, mime: String): String =
    api.uploadEditorImage(file, mime)
