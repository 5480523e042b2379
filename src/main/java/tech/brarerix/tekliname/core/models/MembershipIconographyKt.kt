/*
 * Draws the icon chosen by MembershipIconography as a square of the given size, 14 dp by default.
 * It uses the theme's primary color unless the caller passes another tint.
 */
@file:JvmName("MembershipIconographyKt")

package tech.brarerix.tekliname.core.models

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun MembershipNativeIcon(
    iconKey: String,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.primary,
    size: Dp = 14.dp
) {
    // With a null contentDescription, accessibility services treat the icon as decorative.
    Icon(
        imageVector = MembershipIconography.icon(iconKey),
        contentDescription = null,
        modifier = modifier.size(size),
        tint = tint
    )
}
