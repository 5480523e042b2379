/*
 * Encoded image bytes plus the file name and MIME type for upload.
 */
package tech.brarerix.tekliname.feature.editor

data class EditorImageUploadFile(
    val bytes: ByteArray,
    val fileName: String,
    val mimeType: String,
)
