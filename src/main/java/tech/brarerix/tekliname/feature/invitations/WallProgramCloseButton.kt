package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// Navigation button that closes the Wall Program control screen.
internal class WallProgramCloseButton(val onClose: () -> Unit) {
    @Composable
    operator fun invoke() {
        // onClose is passed through unchanged; the button performs no navigation itself.
        IconButton(onClick = onClose) {
            WallProgramCloseIcon()
        }
    }
}
