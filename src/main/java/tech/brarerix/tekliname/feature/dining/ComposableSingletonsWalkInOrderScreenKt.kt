/*
 * Stores composable lambdas as values of a singleton object, so each lambda is created once and
 * shared by every caller.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object ComposableSingletonsWalkInOrderScreenKt {
    /**
     * Has a LazyItemScope receiver because OrderSpacerItem requires one.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        OrderSpacerItem()
    }

    internal val lambda_2: @Composable () -> Unit = {
        WalkInAddIcon()
    }

    internal val lambda_3: @Composable () -> Unit = {
        WalkInRemoveIcon()
    }

    internal val lambda_4: @Composable () -> Unit = {
        WalkInAddIconTrailing()
    }
}
