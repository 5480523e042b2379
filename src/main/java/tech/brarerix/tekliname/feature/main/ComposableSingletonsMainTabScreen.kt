/*
 * Holds reusable composable lambdas as singletons. Five of them draw a Material default icon with
 * no content description. The sixth renders the treasurer dashboard for a navigation destination
 * from its back-stack arguments.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.feature.profile.WeddingPlanTreasurerDashboardScreen

object `ComposableSingletons$MainTabScreenKt` {
    internal val `lambda-1`: @Composable () -> Unit = {
        Icon(Icons.Default.Home, null)
    }

    /**
     * Unlike the other icon lambdas, this one runs with a BoxScope receiver.
     */
    internal val `lambda-2`: @Composable BoxScope.() -> Unit = {
        Icon(Icons.Default.Favorite, null)
    }

    internal val `lambda-3`: @Composable () -> Unit = {
        Icon(Icons.Default.GridView, null)
    }

    internal val `lambda-4`: @Composable () -> Unit = {
        Icon(Icons.Default.Storefront, null)
    }

    internal val `lambda-5`: @Composable () -> Unit = {
        Icon(Icons.Default.Person, null)
    }

    internal val `lambda-6`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        val moduleArguments = entry.arguments
        if (moduleArguments != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing planId reaches the
            // screen as 0 instead of failing.
            val planId = moduleArguments.getInt("planId")
            // Arguments are read a second time. The screen is drawn only if both reads are
            // non-null, and otherwise the destination renders nothing.
            val moduleArguments2 = entry.arguments
            if (moduleArguments2 != null) {
                // A missing treasurerId likewise becomes 0.
                WeddingPlanTreasurerDashboardScreen(planId, moduleArguments2.getInt("treasurerId"))
            }
        }
    }
}
