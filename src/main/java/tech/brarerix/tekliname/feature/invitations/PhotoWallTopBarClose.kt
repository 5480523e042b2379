/*
 * Shows a 20 dp back icon button that calls onClose, or nothing when onClose is null.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R

@Composable
internal fun PhotoWallTopBarClose(onClose: (() -> Unit)?) {
    // A null callback hides the button entirely rather than showing a disabled one.
    if (onClose != null) {
        IconButton(onClick = onClose) {
            Icon(painterResource(R.drawable.ic_back), contentDescription = null, modifier = Modifier.size(20.dp))
        }
    }
}
