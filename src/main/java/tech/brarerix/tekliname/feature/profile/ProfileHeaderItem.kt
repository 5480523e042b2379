/*
 * Adapts ProfileHeaderCard for the lazy list by unwrapping the stats and loading states into plain
 * values and choosing where the edit action leads. The card receives onRequestLogin both directly
 * and, for signed-out users, in place of onProfileEdit.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserProfileStats
import tech.brarerix.tekliname.core.network.UserProfileDto

@Composable
internal fun LazyItemScope.ProfileHeaderItem(
    user: UserProfileDto?,
    language: AppLanguage,
    onProfileEdit: () -> Unit,
    onRequestLogin: () -> Unit,
    onOpenWallet: () -> Unit,
    profileStatsState: MutableState<UserProfileStats>,
    profileStatsLoadingState: MutableState<Boolean>
) {
    ProfileHeaderCard(
        user = user,
        language = language,

        stats = profileStatsState.component1(),

        statsLoading = profileStatsLoadingState.component1(),

        // Signed-out users are sent to login instead of the profile editor.
        onProfileEdit = if (user != null) onProfileEdit else onRequestLogin,
        onOpenWallet = onOpenWallet,
        onRequestLogin = onRequestLogin
    )
}
