/*
 * Builds the scrollable home feed shown inside a pull-to-refresh box. The constructor captures
 * list state, UI state, callbacks and several shared mutable states, and invoke turns them into a
 * LazyColumn. While a first load has nothing to show, only a header skeleton and a body skeleton
 * appear. Otherwise the header, an optional walk-in card, an optional pass-code hint, the service
 * menu and the server-ordered content modules follow, then an optional error item and a closing
 * brand sign-off. The mutable states are handed to child composables, so those children can change
 * what this list shows on the next recomposition.
 */
package tech.brarerix.tekliname.feature.home

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInActiveSession

/**
 * The MutableState holders are passed in rather than created here, so the caller owns them and
 * their values outlive this instance; reading their values inside the list builder makes any
 * change rebuild the item list.
 */
internal class HomeScreenPullToRefreshContent(
    private val listState: LazyListState,
    private val uiState: State<HomeUiState>,
    private val language: AppLanguage,
    private val isLoggedIn: Boolean,
    private val onScan: () -> Unit,
    private val onRequestLogin: () -> Unit,
    private val navController: NavHostController,
    private val viewModel: HomeViewModel,
    private val context: Context,
    private val onSwitchTab: (Int) -> Unit,
    private val onCreatePlan: () -> Unit,
    private val onOpenServicesWithCategory: (String) -> Unit,
    private val walkInResume: MutableState<WalkInActiveSession?>,
    private val passCodeItems: MutableState<List<HomePassCodeItem>>,
    private val passWallet: MutableState<HomePassWalletState?>,
    private val announcementBarDismissed: MutableState<Boolean>,
    private val flashSaleNowMs: MutableLongState,
) {
    @Composable
    operator fun invoke(pullToRefreshBox: BoxScope) {
        HomeScreenBackground {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                // The skeleton is chosen only when both conditions hold; for example, with
                // isLoading true and hasContent true, as during a refresh of a loaded feed, the
                // else branch runs and the real content stays on screen.
                if (uiState.value.isLoading && !uiState.value.hasContent()) {
                    // These keys differ from the real header and module keys, so when loading ends
                    // the skeleton items are replaced rather than having their item state carried
                    // over.
                    item(key = "home_header_skeleton") {
                        HomeHeaderSkeleton(
                            language = language,
                            isLoggedIn = isLoggedIn,
                            onScan = onScan,
                            onRequestLogin = onRequestLogin,
                            navController = navController,
                        )
                    }
                    item(key = "home_skeleton") { HomeSkeleton() }
                } else {
                    item(key = "home_header") {
                        HomeHeader(
                            language = language,
                            isLoggedIn = isLoggedIn,
                            onScan = onScan,
                            onRequestLogin = onRequestLogin,
                            navController = navController,
                        )
                    }
                    // A null session emits no item at all, so the card disappears as soon as the
                    // shared state is cleared.
                    walkInResume.value?.let { walkIn ->
                        item(key = "walk_in_resume") {
                            WalkInResumeCard(language = language, session = walkIn, navController = navController)
                        }
                    }
                    if (passCodeItems.value.isNotEmpty()) {
                        // The pass-code list and wallet are passed as state holders, not values,
                        // so the hint reads and may update them itself.
                        item(key = "order_qr_hint") {
                            OrderQrHint(
                                language = language,
                                isLoggedIn = isLoggedIn,
                                navController = navController,
                                onRequestLogin = onRequestLogin,
                                passCodeItems = passCodeItems,
                                passWallet = passWallet,
                            )
                        }
                    }
                    // Items without an explicit key are identified by their position, so inserting
                    // or removing an earlier optional item shifts them.
                    item { HomeModuleGap(navController, language) }
                    // The bar stays hidden for as long as the dismissed flag is true, even when
                    // new announcements arrive.
                    if (uiState.value.announcements.isNotEmpty() && !announcementBarDismissed.value) {
                        item {
                            AnnouncementBar(language, viewModel, navController, context, uiState, announcementBarDismissed)
                        }
                    }
                    item { HomeServiceMenu(language, viewModel, onSwitchTab, navController, onCreatePlan) }
                    // Display order follows the server-supplied list. A type string that matches
                    // no branch, or a module whose data is empty, emits nothing. Each type must
                    // appear at most once, because a repeat would emit the same key twice, which
                    // LazyColumn rejects.
                    for (type in uiState.value.orderedContentModuleTypes) {
                        when (type) {
                            "banner" -> if (uiState.value.banners.isNotEmpty()) {
                                item(key = "module_banner") {
                                    BannerModule(language, viewModel, onSwitchTab, navController, context, uiState)
                                }
                            }
                            "hot_templates" -> if (uiState.value.hotTemplates.isNotEmpty()) {
                                // The header and its row are separate items, so each can be
                                // measured, recycled and scrolled past on its own.
                                item(key = "module_hot_templates_header") {
                                    HotTemplatesHeader(language, viewModel, onSwitchTab, uiState)
                                }
                                item(key = "module_hot_templates_row") {
                                    HotTemplatesRow(uiState, navController, language)(this)
                                }
                            }
                            "featured_merchants" -> if (uiState.value.featuredMerchants.isNotEmpty()) {
                                item(key = "module_featured_merchants") {
                                    FeaturedMerchantsModule(language, viewModel, navController, uiState)
                                }
                            }
                            "flash_sales" -> if (uiState.value.flashSales.isNotEmpty()) {
                                item(key = "module_flash_sales_header") {
                                    FlashSalesHeader(language, viewModel, navController, uiState)(this)
                                }
                                item(key = "module_flash_sales_row") {
                                    // The shared timestamp holder is passed, not its current
                                    // value, so the row reads the latest value itself.
                                    FlashSalesRow(uiState, language, navController, flashSaleNowMs)
                                }
                            }
                            "featured_hosts" -> if (uiState.value.featuredHosts.isNotEmpty()) {
                                item(key = "module_featured_hosts") {
                                    FeaturedHostsModule(language, viewModel, navController, uiState)
                                }
                            }
                            "featured_services" -> if (uiState.value.featuredServices.isNotEmpty()) {
                                item(key = "module_featured_services") {
                                    FeaturedServicesModule(
                                        language,
                                        viewModel,
                                        onOpenServicesWithCategory,
                                        navController,
                                        uiState,
                                    )
                                }
                            }
                        }
                    }
                    // A failed refresh over content that is already loaded shows no error item
                    // here; the error appears only when loading has ended and nothing is left to
                    // display.
                    if (uiState.value.errorMessage != null && !uiState.value.hasContent() && !uiState.value.isLoading) {
                        item { HomeErrorState(language, viewModel, uiState) }
                    }
                    // Always the last item of the loaded feed and never shown with the skeleton.
                    item(key = "page_brand_signoff") { PageBrandSignoff() }
                }
            }
        }
    }
}
