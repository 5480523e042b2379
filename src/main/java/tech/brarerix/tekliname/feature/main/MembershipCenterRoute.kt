/*
 * Exposes the membership center as a destination, handing the screen the language and the shared
 * auth view model. The screen's two callbacks drive navigation: back leaves this screen and
 * history opens the points log on top of it.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.feature.profile.MembershipCenterScreen

internal class MembershipCenterRoute(private val language: AppLanguage, private val authViewModel: AuthViewModel, private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // History is pushed above this destination, so backing out of the points history returns
        // to the membership center.
        MembershipCenterScreen(language, authViewModel, onBack = { navController.popBackStack() }, onOpenHistory = {
            navController.navigate("membership_points_history")
        })
    }
}
