/*
 * Packs the main-tab dependencies into a reusable NavGraphBuilder callback, including two Compose
 * state holders. Each invoke passes all fourteen captured values to buildMainTabNavGraph, with the
 * builder last. Because tabState and visibleState are mutable holders, any write through them is
 * seen by code that holds the same objects.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.auth.AuthViewModel

class MainTabScreenLambda87(
    val profile: UserProfileDto?,
    val language: AppLanguage,
    val onBack: () -> Unit,
    val onOpenSettings: (tech.brarerix.tekliname.feature.settings.SettingsSection) -> Unit,
    val onLogout: () -> Unit,
    val navController: NavHostController,
    val onOpenInvitations: (AppLanguage) -> Unit,
    val authViewModel: AuthViewModel,
    val onOpenGifts: (Int) -> Unit,
    val onOpenRsvp: () -> Unit,
    val onOpenTemplates: (AppLanguage) -> Unit,
    val onOpenFeed: () -> Unit,
    val tabState: MutableIntState,
    val visibleState: MutableState<Boolean>,
) : Function1<NavGraphBuilder, Unit> {
    override fun invoke(builder: NavGraphBuilder) {
        // Fields go in declaration order. Several are lambdas of the same type, so reordering them
        // would compile but would wire the wrong actions.
        buildMainTabNavGraph(profile, language, onBack, onOpenSettings, onLogout, navController, onOpenInvitations, authViewModel, onOpenGifts, onOpenRsvp, onOpenTemplates, onOpenFeed, tabState, visibleState, builder)
    }
}
