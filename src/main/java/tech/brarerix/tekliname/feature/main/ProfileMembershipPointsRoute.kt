/*
 * Shows the membership points history screen in the given language, and closing it returns to the
 * previous destination by popping the back stack.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.profile.MembershipPointsHistoryScreen

@Composable
internal fun ProfileMembershipPointsRoute(
    language: AppLanguage,
    navController: NavHostController
) {
    MembershipPointsHistoryScreen(
        language = language,
        onClose = { navController.popBackStack() }
    )
}
