/*
 * Stores a fixed set of MainTab callbacks and Int values. Each call with a Composer and a flags
 * Int replays them into restartMainTabSection.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto

class MainTabScreenLambda10(
    val language: AppLanguage,
    val flag: Boolean,
    val onSelectTab: (MainTab) -> Unit,
    val onOpenProfile: (UserProfileDto) -> Unit,
    val onLogin: () -> Unit,
    val onLogout: () -> Unit,
    val onRefresh: (MainTab) -> Unit,
    val onDismiss: () -> Unit,
    val tabIndex: Int,
    val badgeCount: Int,
    val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changedFlags: Int,
    ) {
        // Several fields share a type: three () -> Unit, two (MainTab) -> Unit and three Int. A
        // swapped argument would still compile but would wire the wrong action.
        restartMainTabSection(language, flag, onSelectTab, onOpenProfile, onLogin, onLogout, onRefresh, onDismiss, tabIndex, badgeCount, changed, composer, changedFlags)
    }
}
