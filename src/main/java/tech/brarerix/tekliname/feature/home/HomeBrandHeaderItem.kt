/*
 * Shows the home brand header as a lazy-list item, with a header action that depends on whether
 * the user is logged in.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage

internal class HomeBrandHeaderItem(
    private val language: AppLanguage,
    private val isLoggedIn: Boolean,
    private val onScan: () -> Unit,
    private val onRequestLogin: () -> Unit,
    private val navController: NavHostController
) {
    @Composable
    fun LazyItemScope.Content() {
        val isLoggedIn = isLoggedIn
        val onRequestLogin = onRequestLogin
        val navController = navController
        // Keyed on every captured value, so the lambda is rebuilt when login status changes.
        // Logged-out users get onRequestLogin, and logged-in users go to "notifications_inbox".
        val onHeaderAction = remember(isLoggedIn, onRequestLogin, navController) {
            {
                if (!isLoggedIn) {
                    onRequestLogin()
                } else {
                    navController.navigate("notifications_inbox")
                }
            }
        }

        HomeBrandHeader(
            language = language,
            isLoggedIn = isLoggedIn,
            onScan = onScan,
            onAction = onHeaderAction,
        )
    }
}
