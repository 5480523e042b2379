/*
 * Preloads one cover image through Coil's shared image loader, as a suspending callback that takes
 * a coroutine scope.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import coil.Coil
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope

private class LiveRoomCoverImageLoad(
    private val context: Context,
    private val cover: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Preloads the cover image; failures are ignored
        runCatching {
            val loader = Coil.imageLoader(context)
            val request = ImageRequest.Builder(context).data(cover).build()
            // execute suspends until the request completes, and runCatching swallows anything
            // thrown, so the caller never sees a failure.
            loader.execute(request)
        }
    }
}
