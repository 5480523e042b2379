/*
 * Adapts the loyalty cards screen to the navigation content lambda shape so a route can render it
 * with the stored language; the animation scope and back stack entry it receives go unused.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.loyalty.MyLoyaltyCardsScreen

internal class ProfileLoyaltyCardsEntry(
    private val language: AppLanguage,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        MyLoyaltyCardsScreen(language = language)
    }
}
