/*
 * Turns a navigation back-stack entry that carries an invitationId into the gift-sending screen.
 * Login status is passed as a boolean that is true when a user profile is present, and finishing
 * pops this entry.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.gift.GiftSendScreen

internal class GiftSendRoute(
    private val language: AppLanguage,
    private val user: UserProfileDto?,
    private val navController: NavHostController,
    private val onRequestLogin: (() -> Unit)? = null ) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Bundle.getInt yields 0 for a missing key, so this returns early only when the entry has no
    // arguments bundle.
    val invitationId = entry.arguments?.getInt("invitationId") ?: return
    GiftSendScreen(
        invitationId = invitationId,
        language = language,
        isLoggedIn = user != null,
        onDone = { navController.popBackStack() },
        onRequestLogin = onRequestLogin)
  }
}
