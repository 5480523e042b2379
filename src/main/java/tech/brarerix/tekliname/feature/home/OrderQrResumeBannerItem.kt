/*
 * Shows a banner for resuming pass codes as a lazy-list item. Selecting a code opens the pass
 * wallet through the caller-owned passWallet state, starting at that code. The orders action sends
 * logged-in users to "my_store_coupons" and asks logged-out users to log in.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import kotlin.ranges.coerceAtLeast
import tech.brarerix.tekliname.core.AppLanguage

internal class OrderQrResumeBannerItem(
    private val language: AppLanguage,
    private val isLoggedIn: Boolean,
    private val navController: NavHostController,
    private val onRequestLogin: () -> Unit,
    private val passCodeItems: MutableState<List<HomePassCodeItem>>,
    private val passWallet: MutableState<HomePassWalletState?>
) {
    @Composable
    fun LazyItemScope.Content() {
        val passCodeItems = passCodeItems
        val items = passCodeItems.value
        // Remembered with no keys, so it keeps the first passCodeItems and passWallet references.
        // It reads passCodeItems.value at click time, so it always uses the current list.
        val onItemSelected = remember {
            { item: HomePassCodeItem ->
                val index = passCodeItems.value.indexOf(item).coerceAtLeast(0)
                // The wallet gets the whole current list, not just the selected item, so it can
                // move between codes from startIndex.
                passWallet.value = HomePassWalletState(
                    items = passCodeItems.value,
                    startIndex = index
                )
                Unit
            }
        }
        val isLoggedIn = isLoggedIn
        val onRequestLogin = onRequestLogin
        val navController = navController
        // Keyed on login status, so a login that happens after composition gives a new lambda that
        // navigates instead of prompting.
        val onOrders = remember(isLoggedIn, navController, onRequestLogin) {
            {
                if (isLoggedIn) {
                    navController.navigate("my_store_coupons")
                } else {
                    onRequestLogin()
                }
                Unit
            }
        }

        OrderQrResumeBanner(
            language = language,
            items = items,
            onItemSelected = onItemSelected,
            onOrders = onOrders,
        )
    }
}
