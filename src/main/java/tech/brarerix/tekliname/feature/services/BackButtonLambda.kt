/*
 * Draws a back-arrow icon button as a composable lambda. Its clicks walk a shared step counter
 * down toward zero, then fall through to the caller's onBack callback.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

internal class BackButtonLambda(
    private val onBack: () -> Unit,
    private val step: MutableIntState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            // Go back one step, or leave the screen from the first step
            onClick = { if (step.intValue > 0) {
                // Writing the snapshot state recomposes whatever reads step, so from step 2 one
                // click redraws the screen at step 1.
                step.intValue = step.intValue - 1
            } else {
                onBack()
            } },
            content = {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            },
        )
    }
}
