package tech.brarerix.tekliname.feature.invitations

import android.content.Context

/**
 * Saves the photo at [url] to the device gallery.
 */
suspend fun savePhotoToGallery(context: Context, url: String) {
    // Any exception thrown while saving reaches the caller.
    saveRemotePhotoToGallery(context, url)
}
