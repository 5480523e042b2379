/*
 * Stateless composable that shows only an indeterminate circular progress indicator, with default
 * size and colors.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable

internal val MyStoreCouponsScreenLambda1: @Composable () -> Unit = {
    CircularProgressIndicator()
}
