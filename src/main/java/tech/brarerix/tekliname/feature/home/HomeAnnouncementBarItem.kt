/*
 * Renders the home screen's announcement bar as a lazy-list item from the announcements in the
 * shared HomeUiState. A click records an "announcements" module click on the view model, then
 * navigates to that announcement. A dismiss stores the hide-for-today preference, then sets the
 * caller-owned dismissed flag. Content extends LazyItemScope, so it runs only inside a lazy list
 * item.
 */
package tech.brarerix.tekliname.feature.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AnnouncementBarPreferences
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HomepageAnnouncementDto

internal class HomeAnnouncementBarItem(
    private val language: AppLanguage,
    private val vm: HomeViewModel,
    private val navController: NavHostController,
    private val context: Context,
    private val state: State<HomeUiState>,
    private val announcementBarDismissed: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.Content() {
        val state = state
        val announcementBarDismissed = announcementBarDismissed
        val language = language
        val vm = vm
        val navController = navController
        val announcements = state.value.announcements
        // Remembered and rebuilt only when vm or navController changes, so HomeAnnouncementBar
        // keeps receiving the same lambda across recompositions.
        val onAnnouncementClick: (HomepageAnnouncementDto) -> Unit =
            remember(vm, navController) {
                { item ->
                    vm.recordModuleClick("announcements")
                    // The route is the announcement id appended after "announcement/", so id 42
                    // yields "announcement/42".
                    navController.navigate("announcement/${item.id}")
                    Unit
                }
            }
        val context = context
        val onDismiss: () -> Unit =
            remember(context) {
                {
                    // The preference is written before the flag flips, so the hide is stored
                    // before the caller's MutableState reports the bar as dismissed.
                    AnnouncementBarPreferences.hideForToday(context)
                    announcementBarDismissed.value = true
                    Unit
                }
            }

        HomeAnnouncementBar(
            announcements = announcements,
            language = language,
            onClick = onAnnouncementClick,
            onDismiss = onDismiss,
        )
    }
}
