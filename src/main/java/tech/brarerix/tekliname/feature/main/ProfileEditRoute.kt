/*
 * Wraps profile editing as a destination, with the profile, auth view model and language fixed
 * when the route is built. The screen reports back and phone-change requests, and the route maps
 * them onto the nav controller.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.feature.profile.ProfileEditScreen

/**
 * The user passed here is the profile the screen is handed on every composition, so a newer
 * profile reaches the screen only through a new route instance.
 */
internal class ProfileEditRoute(private val user: UserProfileDto, private val authViewModel: AuthViewModel, private val language: AppLanguage, private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        ProfileEditScreen(
            user = user,
            authViewModel = authViewModel,
            language = language,
            onBack = { navController.popBackStack() },
            onChangePhone = { navController.navigate("change_phone") }
        )
    }
}
