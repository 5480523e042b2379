package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import tech.brarerix.tekliname.core.models.PhotoWallItemDto

/**
 * Icon showing whether [current] is hidden: hidden photos show the
 * visibility icon in orange, others the crossed-out icon in white.
 */
internal class PhotoWallVisibilityIcon(private val current: PhotoWallItemDto) {

  @Composable
  fun Content() {
        // A null isHidden counts as not hidden, the same as false.
        val icon = if (current.isHidden == true) Icons.Default.Visibility else Icons.Default.VisibilityOff
        val tint = if (current.isHidden == true) Color(0xFFFF9800) else Color.Companion.White
        Icon(imageVector = icon, contentDescription = null, tint = tint)
  }
}
