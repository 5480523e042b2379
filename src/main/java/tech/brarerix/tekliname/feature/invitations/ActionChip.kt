/*
 * Draws one tappable chip: a white 20dp icon stacked over a one-line white label, clipped to
 * rounded corners, reacting to a tap and, when given, a long press.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** One chip of the live room's action bar, icon over label; [onLongClick] is its second action. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ActionChip(
    icon: ImageVector,
    label: String,
    language: AppLanguage,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
) {
    // The clip comes before combinedClickable so the press ripple stays inside the 12dp corners,
    // and the padding comes after it so the padded area also takes touches; with onLongClick null
    // no long-press action is wired.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The label doubles as the icon's content description, so the chip has a spoken name.
        Icon(icon, contentDescription = label, tint = Color.White, modifier = Modifier.size(20.dp))
        // One line at 11sp keeps the label small under the icon.
        ThemedText(label, language = language, color = Color.White, fontSize = 11.sp, maxLines = 1)
    }
}
