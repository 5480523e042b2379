/*
 * Holds one fixed argument set for restartMainTabScreen, including three changed Ints. Each invoke
 * replays those arguments and adds the Composer and flags Int it is called with.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.auth.AuthViewModel

class MainTabScreenLambda88(
    val profile: UserProfileDto?,
    val language: AppLanguage,
    val authViewModel: AuthViewModel,
    val onBack: () -> Unit,
    val onOpenSettings: (tech.brarerix.tekliname.feature.settings.SettingsSection) -> Unit,
    val onOpenGifts: (Int) -> Unit,
    val onOpenRsvp: () -> Unit,
    val title: String,
    val onOpenFeed: () -> Unit,
    val enabled: Boolean,
    val onLogin: () -> Unit,
    val onLogout: () -> Unit,
    val onOpenInvitations: (AppLanguage) -> Unit,
    val onOpenTemplates: (AppLanguage) -> Unit,
    val onRefresh: () -> Unit,
    val modifier: Modifier,
    val onDismiss: (Modifier) -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changedFlags: Int,
    ) {
        // The order must match restartMainTabScreen. Many fields share a type, such as () -> Unit
        // or (AppLanguage) -> Unit, so a swapped argument still compiles. The changed, changed1
        // and changed2 values come before composer and changedFlags.
        restartMainTabScreen(profile, language, authViewModel, onBack, onOpenSettings, onOpenGifts, onOpenRsvp, title, onOpenFeed, enabled, onLogin, onLogout, onOpenInvitations, onOpenTemplates, onRefresh, modifier, onDismiss, changed, changed1, changed2, composer, changedFlags)
    }
}
