package tech.brarerix.tekliname.feature.invitations

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.models.PhotoWallItemDto

/**
 * Info panel for the current photo, at most [chromeMaxWidth] dp wide. Its map
 * action opens the photo's location in an external app when one is known.
 */
internal class PhotoWallMetaSlot(
    private val currentPhoto: PhotoWallItemDto?,
    private val chromeMaxWidth: Float,
    private val context: Context
) {

  @Composable
  fun Content(animatedVisibilityScope: AnimatedVisibilityScope) {
    val current = currentPhoto
    // With no current photo, the slot draws nothing.
    if (current != null) {
      // The panel fills the width up to the cap: with chromeMaxWidth 600, it is 600dp on an 800dp
      // screen and 360dp on a 360dp screen, with the content inset 16dp on each side.
      val showInfoPanelModifier =         Modifier
            .widthIn(max = chromeMaxWidth.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
        val openInMaps = {
            val opens = mapsUri(current)
            if (opens != null) {
                    val mapIntent = Intent("android.intent.action.VIEW", Uri.parse(opens))

                    // If no installed app can handle the intent, startActivity throws
                    // ActivityNotFoundException.
                    try {
                        context.startActivity(mapIntent)
                    } catch (e: ActivityNotFoundException) {
                        // No app can open the map link; the action does nothing.
                    }
            }
            Unit
        }
      PhotoWallMetaPanel(
          dto = current,
          modifier = showInfoPanelModifier,
          onOpenMaps = openInMaps
      )
    }
  }
}
