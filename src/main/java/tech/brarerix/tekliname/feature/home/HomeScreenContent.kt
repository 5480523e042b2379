/*
 * Draws the home tab as a set of dialogs plus a pull-to-refresh list. Each dialog is driven by a
 * nullable shared state holder: it shows while its holder is non-null, and it closes by writing
 * null back. Any other code that holds the same MutableState can open a dialog by assigning it a
 * value; the body receives passWallet for this reason. The refresh spinner follows
 * uiState.isRefreshing, and a pull calls vm.refresh with the current language.
 */
package tech.brarerix.tekliname.feature.home

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInActiveSession
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.ConsumerQrDialog

/** Pull-to-refresh wrapping [HomeScreenBody]; opens QR/wallet/pass-code error dialogs as needed. */
internal class HomeScreenContent(
    private val vm: HomeViewModel,
    private val language: AppLanguage,
    private val consumerQr: MutableState<HomeConsumerQr?>,
    private val passWallet: MutableState<HomePassWalletState?>,
    private val tokenStore: TokenStore,
    private val passCodeError: MutableState<String?>,
    private val uiState: State<HomeUiState>,
    private val listState: LazyListState,
    private val isLoggedIn: Boolean,
    private val onScan: () -> Unit,
    private val onRequestLogin: () -> Unit,
    private val navController: NavHostController,
    private val context: Context,
    private val onSwitchTab: (Int) -> Unit,
    private val onCreatePlan: () -> Unit,
    private val onOpenServicesWithCategory: (String) -> Unit,
    private val walkInResume: MutableState<WalkInActiveSession?>,
    private val passCodeItems: MutableState<List<HomePassCodeItem>>,
    private val announcementBarDismissed: MutableState<Boolean>,
    private val flashSaleNowMs: MutableLongState,
) {
    /**
     * The operator lets an instance be called like a composable function. On each recomposition it
     * reads every holder again, and it tests each one on its own, so more than one dialog can be
     * present at the same time.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // While consumerQr holds a value, the QR dialog is shown, and dismissing it clears the
            // holder. The code label is a fixed string when the language is UG and "COUPON" for
            // any other language.
            consumerQr.value?.let { qr ->
                ConsumerQrDialog(
                    title = qr.title,
                    code = qr.code,
                    payload = qr.payload,
                    language = language,
                    onDismiss = { consumerQr.value = null },
                    codeLabel = if (language == AppLanguage.UG) {
                        "\u0626\u06d0\u062a\u0649\u0628\u0627\u0631 \u0643\u0627\u0631\u062a\u0649\u0633\u0649"
                    } else {
                        "COUPON"
                    },
                )
            }
            // The body holds the same passWallet state, so a tap in the list can open this dialog.
            // startIndex selects the item that is shown first.
            passWallet.value?.let { st ->
                HomePassWalletDialog(
                    items = st.items,
                    initialIndex = st.startIndex,
                    language = language,
                    tokenStore = tokenStore,
                    onDismiss = { passWallet.value = null },
                )
            }
            // Both an outside dismiss and the OK button set passCodeError back to null, so the
            // dialog stays on screen until one of them happens.
            passCodeError.value?.let { err ->
                AlertDialog(
                    onDismissRequest = { passCodeError.value = null },
                    title = {
                        Text(
                            if (language == AppLanguage.UG) {
                                StringUg.passCodeErrorTitle
                            } else {
                                StringZh.passCodeErrorTitle
                            },
                        )
                    },
                    text = {
                        Text(
                            if (language == AppLanguage.UG) {
                                // String.format uses the default locale, and err fills the format
                                // string's placeholder. A format string that needs more than one
                                // argument would throw MissingFormatArgumentException.
                                String.format(StringUg.passCodeErrorMessageFmt, err)
                            } else {
                                String.format(StringZh.passCodeErrorMessageFmt, err)
                            },
                        )
                    },
                    confirmButton = {
                        TextButton(onClick = { passCodeError.value = null }) {
                            Text(if (language == AppLanguage.UG) StringUg.ok else StringZh.ok)
                        }
                    },
                )
            }
            // The lambda is remembered with vm and language as keys, so PullToRefreshBox gets the
            // same callback across recompositions. After a language change, a new lambda is
            // created that refreshes in the new language.
            val pullRefresh = remember(vm, language) { { vm.refresh(language) } }
            // Reading uiState.value here makes this composable recompose whenever the refreshing
            // flag changes.
            PullToRefreshBox(
                isRefreshing = uiState.value.isRefreshing,
                onRefresh = pullRefresh,
            ) {
                // The body receives the mutable holders themselves, not their current values, so
                // it can change shared home state, for example by filling passWallet.
                HomeScreenBody(
                    listState = listState,
                    uiState = uiState,
                    language = language,
                    isLoggedIn = isLoggedIn,
                    onScan = onScan,
                    onRequestLogin = onRequestLogin,
                    navController = navController,
                    vm = vm,
                    context = context,
                    onSwitchTab = onSwitchTab,
                    onCreatePlan = onCreatePlan,
                    onOpenServicesWithCategory = onOpenServicesWithCategory,
                    walkInResume = walkInResume,
                    passCodeItems = passCodeItems,
                    passWallet = passWallet,
                    announcementBarDismissed = announcementBarDismissed,
                    flashSaleNowMs = flashSaleNowMs,
                )
            }
        }

}
