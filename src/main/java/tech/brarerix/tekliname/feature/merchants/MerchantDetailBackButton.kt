/*
 * Draws an icon button with the auto-mirrored back arrow, which flips in right-to-left layouts,
 * and passes the tap straight to the caller's onBack.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun MerchantDetailBackButton(
    onBack: () -> Unit,
) {
    IconButton(
        onClick = onBack
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null
        )
    }
}
