/*
 * Back button that calls onBack when pressed. It draws the auto-mirrored arrow, so the arrow flips
 * in right-to-left layouts.
 */
package tech.brarerix.tekliname.feature.flashsales

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class FlashSalesBackButtonContent(private val onBack: () -> Unit) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(onClick = onBack) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
            )
        }
    }
}
