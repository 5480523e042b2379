/*
 * Renders the body of the main tabbed screen: each pass reads the selected tab index from the
 * shared tab state and shows one of five screens, or nothing for any other index. Tabs change only
 * through small callbacks that write into the mutable states passed in at construction, so the
 * owner of those states sees every change. Several states work as one-shot hand-offs: a callback
 * sets a pending value and switches tab, the target screen receives the value and a consume
 * callback resets it. Callbacks are cached in the composition, so the child screens get the same
 * instances on later passes.
 */
package tech.brarerix.tekliname.feature.main

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.navigation.PendingDeepLink
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.core.orders.OrderQrPresentRequest
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.feature.templates.TemplatesScreen
import tech.brarerix.tekliname.ui.launchQrCodeScanner

/**
 * Holds everything the tab body needs. The MutableState and MutableIntState fields are shared with
 * the owner. This class only reads them while composing and writes them only from inside the
 * callbacks it builds.
 */
internal class MainTabScreenContent(
    private val language: AppLanguage,
    private val user: UserProfileDto?,
    private val context: Context,
    private val scope: CoroutineScope,
    private val onRequestLogin: () -> Unit,
    private val authViewModel: AuthViewModel,
    private val onSignOut: () -> Unit,
    private val onLanguageChange: (AppLanguage) -> Unit,
    private val onThemeChange: (Color) -> Unit,
    private val onFontChange: () -> Unit,
    private val tab: MutableIntState,
    private val pendingServiceCategory: MutableState<String?>,
    private val pendingOpenCreateWeddingPlan: MutableState<Boolean>,
    private val checkinDialogIsError: MutableState<Boolean>,
    private val checkinDialogMessage: MutableState<String?>,
    private val scanDeepLink: MutableState<PendingDeepLink?>,
    private val unrecognizedScanMessage: MutableState<String?>,
    private val orderQrRequest: MutableState<OrderQrPresentRequest?>,
    private val homeTabReselectCount: MutableIntState,
    private val immersiveMode: MutableState<Boolean>,
    private val feedTabReselectCount: MutableIntState,
    private val pendingOrderId: MutableState<String?>,
) : Function3<PaddingValues, Composer, Int, Unit> {
    /**
     * rememberedValue returns an untyped value, so casting the cached lambdas back to their
     * function types is unchecked, and this suppresses that warning.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        padding: PaddingValues,
        composer: Composer,
        changed: Int,
    ) {
        // The parameter is copied into a local var so bits can be added to it before the skip
        // check.
        var changed = changed
        // When the two lowest bits arrive clear, the composer is asked whether padding changed
        // since the last pass, and 4 (changed) or 2 (unchanged) is ORed in.
        if (changed and 6 == 0) changed =
            changed or (if (composer.changed(padding)) 4 else 2)
        // Worked case: a caller passing 16 with unchanged padding gives 16 or 2 = 18, and 18 and
        // 19 = 18, so an already-skipping composer jumps past the whole body. If padding changed,
        // 16 or 4 = 20, and 20 and 19 = 16, so the body runs.
        if (changed and 19 == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Tracing is optional. The start here and the end after the when are guarded by the
            // same check so that they pair up.
            if (isTraceInProgress()) {
                traceEventStart(
                    tech.brarerix.tekliname.feature.main.K_L1,
                    changed,
                    -1,
                    "tech.brarerix.tekliname.feature.main.MainTabScreen.<anonymous>.<anonymous> (MainTabScreen.kt:315)",
                )
            }
            // Tabs: 0 home, 1 feed, 2 templates, 3 services, 4 profile.
            // Callbacks are cached in the composition so child screens can skip recomposition.
            val tm = tab.intValue
            // Reading intValue above ties this composition to the tab state, so assigning a new
            // index from any callback re-runs this function and swaps the branch. Each branch
            // opens a group with its own key, so leaving a tab discards that branch's cached
            // callbacks.
            when (tm) {
                // Home receives no padding modifier. authed is true only when a user profile is
                // present.
                0 -> {
                    composer.startReplaceGroup(1971997853)
                    composer.startReplaceGroup(1972001057)
                    // rememberedValue yields Composer.Empty only the first time this slot is
                    // reached, so the lambda is built once and later passes hand the child the
                    // same instance.
                    var goTab = composer.rememberedValue()
                    if (goTab === Composer.Empty) {
                        goTab = { i: Int -> tab.intValue = i }
                        composer.updateRememberedValue(goTab)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1972003097)
                    var openServices = composer.rememberedValue()
                    if (openServices === Composer.Empty) {
                        // Example: "  venues " is trimmed to "venues", while "   " becomes empty
                        // and falls back to "all", as null does. The result waits in
                        // pendingServiceCategory while the tab switches to services (3).
                        openServices = { category: String? ->
                            val cat = category?.trim()?.ifEmpty { "all" } ?: "all"
                            pendingServiceCategory.value = cat
                            tab.intValue = 3
                        }
                        composer.updateRememberedValue(openServices)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1972009355)
                    var openPlanning = composer.rememberedValue()
                    if (openPlanning === Composer.Empty) {
                        // The create-plan flag is set along with the switch to the profile tab
                        // (4). The profile branch passes the flag on and clears it through its
                        // consume callback.
                        openPlanning = {
                            pendingOpenCreateWeddingPlan.value = true
                            tab.intValue = 4
                        }
                        composer.updateRememberedValue(openPlanning)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1972013929)
                    // This lambda captures context, scope and language, so it is rebuilt when any
                    // of them changes. The non-short-circuiting or makes all three comparisons run
                    // on every pass, keeping each stored comparison value current.
                    val scanInputsChanged = composer.changedInstance(context) or
                        composer.changedInstance(scope) or composer.changed(language)
                    var openCheckinScan = composer.rememberedValue()
                    if (scanInputsChanged || openCheckinScan === Composer.Empty) {
                        // The scanned code goes to handleScanResult together with the dialog,
                        // deep-link and unrecognized-scan states. This class never reads those
                        // states itself.
                        openCheckinScan = {
                            launchQrCodeScanner(context) { code ->
                                tech.brarerix.tekliname.feature.main.handleScanResult(
                                    scope = scope,
                                    context = context,
                                    language = language,
                                    checkinDialogIsError = checkinDialogIsError,
                                    checkinDialogMessage = checkinDialogMessage,
                                    scanDeepLink = scanDeepLink,
                                    unrecognizedScanMessage = unrecognizedScanMessage,
                                    code = code,
                                )
                            }
                        }
                        composer.updateRememberedValue(openCheckinScan)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1972016652)
                    var openOrderQr = composer.rememberedValue()
                    if (openOrderQr === Composer.Empty) {
                        // orderQrRequest is only written here, never read in this class.
                        // Presenting the request is left to whoever owns that state.
                        openOrderQr = { req: OrderQrPresentRequest -> orderQrRequest.value = req }
                        composer.updateRememberedValue(openOrderQr)
                    }
                    composer.endReplaceGroup()
                    // The reselect count is read at this point, so each increment of
                    // homeTabReselectCount recomposes this body and passes the new count down.
                    tech.brarerix.tekliname.feature.main.HomeTabHost(
                        language = language,
                        authed = user != null,
                        onGoTab = goTab as (Int) -> Unit,
                        onOpenServices = openServices as (String?) -> Unit,
                        onOpenPlanning = openPlanning as () -> Unit,
                        onOpenCheckinScan = openCheckinScan as () -> Unit,
                        onOpenOrderQr = openOrderQr as (OrderQrPresentRequest) -> Unit,
                        onRequestLogin = onRequestLogin,
                        reselectCount = homeTabReselectCount.intValue,
                        composer = composer,
                        changed = 0x186d80,
                        default = 0,
                    )
                    composer.endReplaceGroup()
                }
                // Feed gets the padding as a modifier and can switch immersive mode, which only
                // writes immersiveMode for the owner to act on.
                1 -> {
                    composer.startReplaceGroup(1972022249)
                    composer.startReplaceGroup(1972025585)
                    var openTemplates = composer.rememberedValue()
                    if (openTemplates === Composer.Empty) {
                        // This cache is separate from the identical one in the profile branch,
                        // because each branch's group keeps its own remembered slots.
                        openTemplates = { tab.intValue = 2 }
                        composer.updateRememberedValue(openTemplates)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1972029547)
                    var immersiveChange = composer.rememberedValue()
                    if (immersiveChange === Composer.Empty) {
                        immersiveChange = { enabled: Boolean -> immersiveMode.value = enabled }
                        composer.updateRememberedValue(immersiveChange)
                    }
                    composer.endReplaceGroup()
                    tech.brarerix.tekliname.feature.main.FeedTabHost(
                        language = language,
                        user = user,
                        onOpenTemplates = openTemplates as () -> Unit,
                        modifier = Modifier.padding(padding),
                        onImmersiveChange = immersiveChange as (Boolean) -> Unit,
                        onRequestLogin = onRequestLogin,
                        reselectCount = feedTabReselectCount.intValue,
                        composer = composer,
                        changed = 0x6180,
                        default = 0,
                    )
                    composer.endReplaceGroup()
                }
                2 -> {
                    composer.startReplaceGroup(1972034937)
                    // Templates receives only the language: no padding and no callbacks.
                    TemplatesScreen(language, composer, 0)
                    composer.endReplaceGroup()
                }
                3 -> {
                    composer.startReplaceGroup(1003623024)
                    composer.startReplaceGroup(1972047243)
                    var orderOpen = composer.rememberedValue()
                    if (orderOpen === Composer.Empty) {
                        // Opening an order hands the id over to the profile tab (4) through
                        // pendingOrderId, the same way openServices hands over a category.
                        orderOpen = { orderId: String ->
                            pendingOrderId.value = orderId
                            tab.intValue = 4
                        }
                        composer.updateRememberedValue(orderOpen)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1972045078)
                    var consumeCategory = composer.rememberedValue()
                    if (consumeCategory === Composer.Empty) {
                        // Clearing to null ends the category hand-off. After
                        // openServices("venues"), ServicesScreen receives "venues" until this
                        // callback runs, and null on later passes.
                        consumeCategory = { pendingServiceCategory.value = null }
                        composer.updateRememberedValue(consumeCategory)
                    }
                    composer.endReplaceGroup()
                    // initialCategoryKey is read straight from the state on each pass, so clearing
                    // it recomposes this branch with null.
                    tech.brarerix.tekliname.feature.services.ServicesScreen(
                        language = language,
                        isSignedIn = user != null,
                        onOrderOpen = orderOpen as (String) -> Unit,
                        onRequestLogin = onRequestLogin,
                        initialCategoryKey = pendingServiceCategory.value,
                        onConsumeInitialCategory = consumeCategory as () -> Unit,
                        composer = composer,
                        changed = 0x30030,
                        default = 0,
                    )
                    composer.endReplaceGroup()
                }
                4 -> {
                    composer.startReplaceGroup(1972053315)
                    // Both pending values are read into locals before the callbacks are built, and
                    // those locals are what ProfileScreen receives on this pass.
                    val currentPendingOrderId = pendingOrderId.value
                    composer.startReplaceGroup(1972063246)
                    var pendingOrderConsumed = composer.rememberedValue()
                    if (pendingOrderConsumed === Composer.Empty) {
                        pendingOrderConsumed = { pendingOrderId.value = null }
                        composer.updateRememberedValue(pendingOrderConsumed)
                    }
                    composer.endReplaceGroup()
                    val openCreateWeddingPlan = pendingOpenCreateWeddingPlan.value
                    composer.startReplaceGroup(1972068413)
                    var weddingPlanConsumed = composer.rememberedValue()
                    if (weddingPlanConsumed === Composer.Empty) {
                        weddingPlanConsumed = { pendingOpenCreateWeddingPlan.value = false }
                        composer.updateRememberedValue(weddingPlanConsumed)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1972071057)
                    var openTemplates = composer.rememberedValue()
                    if (openTemplates === Composer.Empty) {
                        openTemplates = { tab.intValue = 2 }
                        composer.updateRememberedValue(openTemplates)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1972072961)
                    var goTab = composer.rememberedValue()
                    if (goTab === Composer.Empty) {
                        goTab = { i: Int -> tab.intValue = i }
                        composer.updateRememberedValue(goTab)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1972074444)
                    var openOrderQr = composer.rememberedValue()
                    if (openOrderQr === Composer.Empty) {
                        openOrderQr = { req: OrderQrPresentRequest -> orderQrRequest.value = req }
                        composer.updateRememberedValue(openOrderQr)
                    }
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1972079819)
                    var immersiveChange = composer.rememberedValue()
                    if (immersiveChange === Composer.Empty) {
                        immersiveChange = { enabled: Boolean -> immersiveMode.value = enabled }
                        composer.updateRememberedValue(immersiveChange)
                    }
                    composer.endReplaceGroup()
                    // Profile takes both pending hand-offs with their consume callbacks, plus the
                    // shared navigation, QR and immersive callbacks, and gets the padding as a
                    // modifier.
                    tech.brarerix.tekliname.feature.main.ProfileScreen(
                        user = user,
                        language = language,
                        authViewModel = authViewModel,
                        onSignOut = onSignOut,
                        onLanguageChange = onLanguageChange,
                        onThemeChange = onThemeChange,
                        onFontChange = onFontChange,
                        pendingOrderId = currentPendingOrderId,
                        onPendingOrderConsumed = pendingOrderConsumed as () -> Unit,
                        pendingOpenCreateWeddingPlan = openCreateWeddingPlan,
                        onPendingWeddingPlanConsumed = weddingPlanConsumed as () -> Unit,
                        onOpenTemplates = openTemplates as () -> Unit,
                        onGoTab = goTab as (Int) -> Unit,
                        onOpenOrderQr = openOrderQr as (OrderQrPresentRequest) -> Unit,
                        onRequestLogin = onRequestLogin,
                        modifier = Modifier.padding(padding),
                        onImmersiveChange = immersiveChange as (Boolean) -> Unit,
                        composer = composer,
                        changed = 0x6000000,
                        changed1 = 0x180db6,
                        default = 0,
                    )
                    composer.endReplaceGroup()
                }
                else -> {
                    // Any index outside 0 to 4 shows nothing but still opens and closes a group,
                    // so the composition structure stays balanced.
                    composer.startReplaceGroup(1004964301)
                    composer.endReplaceGroup()
                }
            }
            // Closes the trace event opened above when tracing is active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

/**
 * Fixed key passed to traceEventStart when composition tracing is active.
 */
private val K_L1 = 2074326214
