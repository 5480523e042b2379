/*
 * Shows a still image, with a Live Photo's motion clip playing over it. Coil loads the still into
 * a fitted image. When autoPlay is set, a VideoView laid over it starts the clip at once, can mute
 * it, and stops it when the view is released.
 */
package tech.brarerix.tekliname.feature.invitations

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage

/** A Live Photo: the still image, with its motion clip played over it once ([muted] by default). */
@Composable
fun LiveMotionPhotoView(
    imageUrl: String,
    motionUrl: String,
    modifier: Modifier = Modifier,
    autoPlay: Boolean = true,
    muted: Boolean = true,
) {
    Box(modifier = modifier) {
        AsyncImage(imageUrl, null, contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize())
        // With autoPlay off, only the still image is shown.
        if (autoPlay) {
            AndroidView(
                factory = { ctx ->
                    VideoView(ctx).apply {
                        // Volume can only be set on the player once it is prepared, so muting
                        // happens in this listener.
                        setOnPreparedListener { player -> if (muted) player.setVolume(0f, 0f) }
                        setVideoURI(Uri.parse(motionUrl))
                        // The factory runs once, so a later motionUrl change does not reload the
                        // clip.
                        start()
                    }
                },
                modifier = Modifier.fillMaxSize(),
                onRelease = { it.stopPlayback() },
            )
        }
    }
}
