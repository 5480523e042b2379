/*
 * Shows the phone-change screen for the profile captured at construction and passes the shared
 * auth view model through. The user and language are fixed per instance, so newer values need a
 * new instance.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.feature.profile.ChangePhoneScreen

internal class ChangePhoneContent(
    private val user: UserProfileDto?,
    private val language: AppLanguage,
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        ChangePhoneScreen(
            dto = user,
            language = language,
            authViewModel = authViewModel,
            onBack = { navController.popBackStack() }
        )
    }
}
