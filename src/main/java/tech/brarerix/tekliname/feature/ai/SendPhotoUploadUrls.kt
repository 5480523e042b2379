/*
 * Uploads each picked URI in order, returning pairs of a video flag and the uploaded URL.
 */
package tech.brarerix.tekliname.feature.ai

import android.content.Context
import android.net.Uri

internal suspend fun AIAssistantViewModel.sendPhotoUploadUrls(uris: List<Uri>, context: Context): List<Pair<Boolean, String>> {
    val urls = mutableListOf<Pair<Boolean, String>>()
    for (uri in uris) {
        // An unknown content type is treated as a JPEG image.
        val ct = context.contentResolver.getType(uri) ?: "image/jpeg"
        val isVideo = ct.startsWith("video/")
        // Videos are uploaded as a JPEG poster frame.
        val file = if (isVideo) AIAssistantViewModel.extractVideoPosterFile(context, uri)
                   else AIAssistantViewModel.copyUriToTempFile(context, uri)
        val uploadType = if (isVideo) "image/jpeg" else ct
        // The temp file is deleted even if the upload throws; an exception aborts the whole batch.
        val url = try {
            api.uploadEditorImage(file, uploadType)
        } finally {
            file.delete()
        }
        urls.add(isVideo to url)
    }
    return urls
}
