/*
 * Places the home brand header in a lazy list. The scan action is passed through unchanged, and
 * the header's login action is wrapped to check the login state first.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage

internal class HomeScreenBrandHeaderItem(
    private val language: AppLanguage,
    private val isLoggedIn: Boolean,
    private val onScan: () -> Unit,
    private val onRequestLogin: () -> Unit,
    private val navController: NavHostController,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Opens the notifications inbox, or asks for a login first.
        val onLogin: () -> Unit = remember(isLoggedIn, onRequestLogin, navController) {
            {
                // The lambda is remembered against these three keys, so a new one is built only
                // when the login state, the callback or the controller changes.
                if (!isLoggedIn) onRequestLogin() else navController.navigate("notifications_inbox")
            }
        }
        HomeBrandHeader(language, isLoggedIn, onScan, onLogin)
    }
}
