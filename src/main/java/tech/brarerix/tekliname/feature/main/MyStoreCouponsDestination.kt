/*
 * Hosts the user's store coupon screen as a destination whose only exit pops the back stack; the
 * back-stack entry is not read.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.loyalty.MyStoreCouponsScreen

/**
 * NavHost destination — kupon belanja milik user.
 */
internal class MyStoreCouponsDestination(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Compose(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        // Closing pops this entry and returns to whichever destination pushed the coupons route.
        MyStoreCouponsScreen(language = language, onClose = { navController.popBackStack() })
    }
}
