/*
 * Renders a pending deep link as a full-screen layer above the main tabs, with a navigation graph
 * of its own. deepLinkStartRoute turns each link kind into a route string with its arguments
 * filled in, and deepLinkNeedsLogin picks the kinds that must wait for authentication.
 * DeepLinkOverlay checks both before it builds the graph. The NavHost begins on an empty
 * placeholder entry, then a LaunchedEffect navigates to the link's route while clearing the stack,
 * so the link's screen becomes the root and back there calls onDismiss. Screens inside push
 * further routes on the same controller, and the booking destinations share one draft held in
 * composition state.
 */
package tech.brarerix.tekliname.feature.navigation

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.core.models.ServiceBookingDraft
import tech.brarerix.tekliname.core.navigation.PendingDeepLink
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.feature.dining.WalkInJoinScreen
import tech.brarerix.tekliname.feature.dining.WalkInOrderScreen
import tech.brarerix.tekliname.feature.gift.GiftRelationsScreen
import tech.brarerix.tekliname.feature.gift.GiftRecordsScreen
import tech.brarerix.tekliname.feature.gift.GiftSendScreen
import tech.brarerix.tekliname.feature.gift.ManualGiftAddScreen
import tech.brarerix.tekliname.feature.gift.ManualGiftConfirmScreen
import tech.brarerix.tekliname.feature.invitations.HostDeskScreen
import tech.brarerix.tekliname.feature.invitations.HostOnboardingScreen
import tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen
import tech.brarerix.tekliname.feature.invitations.PublicInvitationScreen
import tech.brarerix.tekliname.feature.invitations.WallControlScreen
import tech.brarerix.tekliname.feature.invitations.WallHubScreen
import tech.brarerix.tekliname.feature.invitations.WallOperatorAcceptScreen
import tech.brarerix.tekliname.feature.invitations.WallProgramControlScreen
import tech.brarerix.tekliname.feature.invitations.WallProgramJoinScreen
import tech.brarerix.tekliname.feature.invitations.WallSetupScreen
import tech.brarerix.tekliname.feature.invitations.WallShakeScreen
import tech.brarerix.tekliname.feature.main.ProfileServiceDetailRoute
import tech.brarerix.tekliname.feature.main.serviceBookingRoute
import tech.brarerix.tekliname.feature.merchants.MerchantDetailScreen
import tech.brarerix.tekliname.feature.merchants.MerchantLandingScreen
import tech.brarerix.tekliname.feature.merchants.MerchantsListScreen
import tech.brarerix.tekliname.feature.milestone.MilestoneHubScreen
import tech.brarerix.tekliname.feature.milestone.MilestoneRecordScreen
import tech.brarerix.tekliname.feature.notifications.AnnouncementDetailScreen
import tech.brarerix.tekliname.feature.notifications.NotificationsInboxScreen
import tech.brarerix.tekliname.feature.orders.GuestCheckoutScreen
import tech.brarerix.tekliname.feature.orders.OrderDetailScreen
import tech.brarerix.tekliname.feature.partner.DesignerOnboardingScreen
import tech.brarerix.tekliname.feature.partner.MerchantOnboardingScreen
import tech.brarerix.tekliname.feature.partner.MusicianOnboardingScreen
import tech.brarerix.tekliname.feature.partner.PartnerHubScreen
import tech.brarerix.tekliname.feature.profile.SettingsScreen
import tech.brarerix.tekliname.feature.services.PackageDetailScreen
import tech.brarerix.tekliname.feature.services.ServiceOrderConfirmScreen
import tech.brarerix.tekliname.feature.support.FeedbackDetailScreen
import tech.brarerix.tekliname.feature.templates.EditorRoute
import tech.brarerix.tekliname.feature.templates.MyTemplatesScreen
import tech.brarerix.tekliname.feature.templates.TemplateDetailScreen

/**
 * Opens a pending deep link full screen over the tabs, with its own back stack: back on the first
 * screen closes the overlay. Links to a user's own data ask for a login first.
 */
@Composable
fun DeepLinkOverlay(
    deepLink: PendingDeepLink,
    language: AppLanguage,
    currentUser: UserProfileDto?,
    isAuthenticated: Boolean,
    onDismiss: () -> Unit,
    onRequireLogin: () -> Unit,
) {
    // remember keyed on deepLink recomputes the route only when a different link arrives, so
    // recompositions caused by a new user, login state or language reuse the same string.
    val start = remember(deepLink) { deepLinkStartRoute(deepLink) }
    // A null route means the link kind has no destination in this graph. The overlay draws nothing
    // and asks its caller to drop the link; the effect is keyed on deepLink, so it fires once for
    // each link.
    if (start == null) {
        // No screen for this kind in the app: the link is dropped.
        LaunchedEffect(deepLink) { onDismiss() }
        // Returning here skips the NavController and the whole graph, so no placeholder entry is
        // ever composed for a dropped link.
        return
    }
    // This check runs after the null check, so a link with no screen is dismissed even when signed
    // out. While isAuthenticated is false, a login-only link draws nothing and requests a login.
    // Once isAuthenticated turns true, recomposition passes this check and the graph is built for
    // the same link.
    if (deepLinkNeedsLogin(deepLink) && !isAuthenticated) {
        // Keyed on deepLink, so the login request fires once while this branch stays composed, not
        // on every recomposition.
        LaunchedEffect(deepLink) { onRequireLogin() }
        return
    }
    // The controller is created only after both early returns, and it outlives later links: a new
    // link resets its back stack instead of replacing the controller.
    val navController = rememberNavController()
    // Holds the service booking draft shared by the destinations that serviceBookingRoute
    // registers and by booking_confirm. It is kept outside the graph so every entry reads the same
    // value; it starts null and is set back to null once an order is placed.
    val bookingDraft = remember { mutableStateOf<ServiceBookingDraft?>(null) }
    // The activity's, so the settings route below shares the app's AuthViewModel.
    val activityOwner = checkNotNull(LocalViewModelStoreOwner.current)
    // Closes the overlay when nothing could be popped or when the pop left no entry, which is the
    // case on the link's first screen because the placeholder beneath it was removed. Example: a
    // link opens wall_hub and the user opens wall/setup/5. The first back returns to wall_hub, and
    // the second empties the stack and calls onDismiss.
    val back: () -> Unit = { if (!navController.popBackStack() || navController.currentBackStackEntry == null) onDismiss() }
    // System back goes through the same lambda that the screens receive as onBack or onClose, so
    // both paths close the overlay at the root.
    BackHandler { back() }
    // A new link starts its own back stack. One NavHost serves every link: a NavHost put in the
    // place of another in the same frame never shows its entries.
    LaunchedEffect(start) {
        // Keyed on the route string, so a new link with an identical route does not navigate
        // again. A different route clears everything up to and including the graph root,
        // placeholder included, before pushing. Example: with gift_records and gift_manual_add
        // open, a link to wall_hub leaves wall_hub as the only entry.
        navController.navigate(start) { popUpTo(navController.graph.id) { inclusive = true } }
    }
    // The Surface fills the screen so the tabs beneath are covered; the test tag lets UI tests
    // find the overlay.
    Surface(Modifier.fillMaxSize().testTag("deeplink.overlay")) {
        // A start route with its arguments filled in is no destination pattern, so the overlay
        // starts on an empty entry that the link's route replaces.
        NavHost(navController = navController, startDestination = "deeplink_start") {
            // Draws nothing. It is visible only until the LaunchedEffect above replaces it with
            // the link's route.
            composable("deeplink_start") {}
            // A pending confirmation is opened with the gift id and an empty token, which the
            // confirm route reads as no token.
            composable("gift_records") {
                GiftRecordsScreen(
                    language = language,
                    onAddManual = { navController.navigate("gift_manual_add") },
                    onOpenPendingConfirm = { navController.navigate("manual_gift_confirm?giftId=$it&token=") },
                    onBack = back,
                )
            }
            // Relations and manual adding are login-only kinds, and both leave through back.
            composable("gift_relations") { GiftRelationsScreen(language = language, onBack = back) }
            composable("gift_manual_add") { ManualGiftAddScreen(language = language, onDone = back) }
            // Both arguments are nullable strings so a link may leave them empty. A giftId that is
            // not a positive integer, and a blank token, are both passed on as null. Example:
            // giftId=0&token= gives giftId null and inviteToken null.
            composable(
                "manual_gift_confirm?giftId={giftId}&token={token}",
                arguments = listOf(
                    navArgument("giftId") { type = NavType.StringType; nullable = true; defaultValue = null },
                    navArgument("token") { type = NavType.StringType; nullable = true; defaultValue = null },
                ),
            ) { entry ->
                ManualGiftConfirmScreen(
                    language = language,
                    giftId = entry.arguments?.getString("giftId")?.toIntOrNull()?.takeIf { it > 0 },
                    inviteToken = entry.arguments?.getString("token")?.takeIf { it.isNotBlank() },
                    onDone = back,
                )
            }
            // status and highlight follow the same rule as above. A blank status and a highlight
            // that does not parse as an Int are both passed on as null, so
            // my_invitations?status=&highlight= opens the plain list.
            composable(
                "my_invitations?status={status}&highlight={highlight}",
                arguments = listOf(
                    navArgument("status") { type = NavType.StringType; nullable = true; defaultValue = null },
                    navArgument("highlight") { type = NavType.StringType; nullable = true; defaultValue = null },
                ),
            ) { entry ->
                MyInvitationsScreen(
                    language = language,
                    initialStatus = entry.arguments?.getString("status")?.takeIf { it.isNotBlank() },
                    highlightInvitationId = entry.arguments?.getString("highlight")?.toIntOrNull(),
                    onOpenEditor = { _, _ -> },
                    onOpenPublic = {},
                    onOpenWallSetup = { navController.navigate("wall/setup/$it") },
                    onOpenWallHub = { navController.navigate("wall_hub") },
                )
            }
            // The tab name is Uri.encode'd before it enters the query, so characters such as & or
            // ? cannot split the query string.
            composable("wall_hub") {
                WallHubScreen(
                    language = language,
                    onClose = back,
                    onOpenSetup = { navController.navigate("wall/setup/$it") },
                    onOpenControl = { id, tab -> navController.navigate("wall/control/$id?tab=${Uri.encode(tab)}") },
                    onOpenProgram = { navController.navigate("wall/program/$it") },
                )
            }
            // The join code travels encoded in the path and is decoded here; a missing code
            // becomes an empty string instead of skipping the screen. This kind is not login-only,
            // so the screen gets isAuthenticated and can request a login itself.
            composable("wall/program_join/{code}") { entry ->
                WallProgramJoinScreen(
                    code = entry.arguments?.getString("code")?.let(Uri::decode).orEmpty(),
                    language = language,
                    isLoggedIn = isAuthenticated,
                    onClose = back,
                    onRequestLogin = onRequireLogin,
                )
            }
            // Accepting an operator invite pushes the control screen for the returned invitation
            // id on top of this one, so back returns here.
            composable("wall/operator/{code}") { entry ->
                WallOperatorAcceptScreen(
                    inviteCode = entry.arguments?.getString("code")?.let(Uri::decode).orEmpty(),
                    lang = language,
                    isLoggedIn = isAuthenticated,
                    onBack = back,
                    onRequestLogin = onRequireLogin,
                    onOpenControl = { navController.navigate("wall/control/$it") },
                )
            }
            // For an IntType argument, getInt returns 0 when the key is absent, so the
            // return@composable fallback runs only when the entry has no arguments bundle; in that
            // case the entry draws nothing.
            composable(
                "wall/setup/{invitationId}",
                arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
            ) { entry ->
                WallSetupScreen(
                    invitationId = entry.arguments?.getInt("invitationId") ?: return@composable,
                    language = language,
                    onBack = back,
                    onControl = { navController.navigate("wall/control/$it") },
                    onProgram = { navController.navigate("wall/program/$it") },
                )
            }
            // Reached from setup and from the wall hub with a bare invitation id.
            composable(
                "wall/program/{invitationId}",
                arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
            ) { entry ->
                WallProgramControlScreen(
                    invitationId = entry.arguments?.getInt("invitationId") ?: return@composable,
                    language = language,
                    onBack = back,
                )
            }
            // WallShake is not among the login-only kinds, so it opens signed out. Its arguments
            // are passed by position: id, language, then back.
            composable(
                "wall/shake/{invitationId}",
                arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
            ) { entry ->
                WallShakeScreen(entry.arguments?.getInt("invitationId") ?: return@composable, language, back)
            }
            // tab is optional, so wall/control/7 without a query, as pushed by setup, the host
            // desk and operator accept, matches this pattern with tab null. A blank tab, which a
            // link without a tab produces, is also passed on as null.
            composable(
                "wall/control/{invitationId}?tab={tab}",
                arguments = listOf(
                    navArgument("invitationId") { type = NavType.IntType },
                    navArgument("tab") { type = NavType.StringType; nullable = true; defaultValue = null },
                ),
            ) { entry ->
                WallControlScreen(
                    invitationId = entry.arguments?.getInt("invitationId") ?: return@composable,
                    language = language,
                    initialTab = entry.arguments?.getString("tab")?.takeIf { it.isNotBlank() },
                    onBack = back,
                    onSetup = { navController.navigate("wall/setup/$it") },
                )
            }
            // MyTemplatesScreen, TemplateDetailScreen and EditorRoute receive the controller
            // itself. Any route they push must be registered in this graph, since navigating to an
            // unknown route throws.
            composable("my_templates") { MyTemplatesScreen(language = language, navController = navController) }
            // Template detail and the editor it opens, as in the templates tab.
            composable(
                "detail/{id}",
                arguments = listOf(navArgument("id") { type = NavType.IntType }),
            ) { entry ->
                TemplateDetailScreen(entry.arguments?.getInt("id") ?: return@composable, language, navController, isAuthenticated, currentUser?.id, back)
            }
            // Both ids are IntType, so the path must hold two integers to match this pattern.
            composable(
                "editor/{invitationId}/{templateId}",
                arguments = listOf(
                    navArgument("invitationId") { type = NavType.IntType },
                    navArgument("templateId") { type = NavType.IntType },
                ),
            ) { EditorRoute(language, navController) }
            // NotificationsInbox is a login-only kind, so this screen is normally reached while
            // signed in. It still receives the login state and callback along with the controller.
            composable("notifications_inbox") {
                NotificationsInboxScreen(language, isAuthenticated, onRequireLogin, navController, onBack = back)
            }
            // The settings with the event-reminder subscription (its 活动提醒 switch).
            composable("settings") {
                // Read inside the destination, so the factory and the sign-out call below use the
                // context of the composition that shows settings.
                val context = LocalContext.current
                // The factory runs only when the activity's store holds no AuthViewModel yet;
                // otherwise the existing instance is returned and the initializer is never called.
                val auth: AuthViewModel = viewModel(activityOwner, factory = viewModelFactory { initializer { AuthViewModel.create(context) } })
                // Sign-out also calls back, which at the link's root dismisses the overlay.
                // Language changes go straight to the view model.
                SettingsScreen(language, auth, onSignOut = { auth.signOut(context); back() }, onLanguageChange = auth::setLanguage)
            }
            // Sending a gift is not login-only; the screen receives isLoggedIn and requests a
            // login itself.
            composable(
                "gift/send/{invitationId}",
                arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
            ) { entry ->
                GiftSendScreen(
                    invitationId = entry.arguments?.getInt("invitationId") ?: return@composable,
                    language = language,
                    isLoggedIn = isAuthenticated,
                    onDone = back,
                    onRequestLogin = onRequireLogin,
                )
            }
            // The order id is a string path segment. Routes that build it encode it, and it is
            // decoded here. Resuming a table pushes the walk-in session on top of the order.
            composable(
                "order/{orderId}",
                arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
            ) { entry ->
                OrderDetailScreen(
                    orderId = entry.arguments?.getString("orderId")?.let(Uri::decode) ?: return@composable,
                    language = language,
                    isAuthenticated = isAuthenticated,
                    onResumeTable = { publicToken, guestToken ->
                        navController.navigate("walk_in_session/${Uri.encode(publicToken)}/${Uri.encode(guestToken)}")
                    },
                )
            }
            // The announcement detail gets the controller instead of a back callback, so leaving
            // it depends on system back or on routes it pushes.
            composable(
                "announcement/{id}",
                arguments = listOf(navArgument("id") { type = NavType.IntType }),
            ) { entry ->
                AnnouncementDetailScreen(
                    id = entry.arguments?.getInt("id") ?: return@composable,
                    language = language,
                    navController = navController,
                )
            }
            // Feedback ids are integers, and the feedback detail is a login-only kind.
            composable(
                "feedback/{feedbackId}",
                arguments = listOf(navArgument("feedbackId") { type = NavType.IntType }),
            ) { entry ->
                FeedbackDetailScreen(entry.arguments?.getInt("feedbackId") ?: return@composable, language, back)
            }
            // The desk pushes setup or control for an invitation id, and onboarding on top of
            // itself.
            composable("host_desk") {
                HostDeskScreen(
                    language = language,
                    onClose = back,
                    onOpenSetup = { navController.navigate("wall/setup/$it") },
                    onOpenControl = { navController.navigate("wall/control/$it") },
                    onOpenOnboarding = { navController.navigate("host_onboarding") },
                )
            }
            // Both onboarding and the hub hand over to the desk in place, so back skips them.
            composable("host_onboarding") {
                // Because of the inclusive popUpTo on host_onboarding, back from the desk returns
                // to whatever lay under onboarding, or closes the overlay when onboarding was the
                // root.
                HostOnboardingScreen(
                    language = language,
                    onClose = back,
                    onOpenDesk = { navController.navigate("host_desk") { popUpTo("host_onboarding") { inclusive = true } } },
                )
            }
            // The context is captured here so the callbacks below can start an activity and show a
            // toast outside composition.
            composable("partner_hub") {
                val context = LocalContext.current
                // Onboarding routes are pushed on top, so back returns to the hub. The desk and
                // my_templates replace the hub instead. The tip's text is picked by language: one
                // string for AppLanguage.UG and another for every other language.
                PartnerHubScreen(
                    language = language,
                    onClose = back,
                    onOpenMerchant = { navController.navigate("merchant_onboarding") },
                    onOpenDesigner = { navController.navigate("designer_onboarding") },
                    onOpenMusician = { navController.navigate("musician_onboarding") },
                    onOpenHost = { navController.navigate("host_onboarding") },
                    onOpenHostDesk = { navController.navigate("host_desk") { popUpTo("partner_hub") { inclusive = true } } },
                    onOpenMusicianConsole = { openMusicianConsole(context) },
                    onOpenMyTemplates = { navController.navigate("my_templates") { popUpTo("partner_hub") { inclusive = true } } },
                    onMerchantActiveTip = {
                        Toast.makeText(
                            context,
                            if (language == AppLanguage.UG)
                                "\u062f\u06c7\u0643\u0627\u0646 App/Web \u062f\u0627 \u0628\u0627\u0634\u0642\u06c7\u0631\u06c7\u0644\u0649\u062f\u06c7"
                            else
                                "\u5546\u6237\u7ecf\u8425\u8bf7\u5728 Web / App \u7ecf\u8425\u53f0\u7ba1\u7406",
                            Toast.LENGTH_SHORT,
                        ).show()
                    },
                )
            }
            // Merchant and designer onboarding both leave through back.
            composable("merchant_onboarding") { MerchantOnboardingScreen(language, back) }
            composable("designer_onboarding") { DesignerOnboardingScreen(language, back) }
            // Musician onboarding can open the same web console as the hub, through its trailing
            // callback.
            composable("musician_onboarding") {
                val context = LocalContext.current
                MusicianOnboardingScreen(language, back) { openMusicianConsole(context) }
            }
            // Both tokens arrive Uri.encode'd so that a slash inside a token cannot split the
            // path. Each is decoded, and a missing token leaves the entry blank.
            composable(
                "walk_in_session/{publicToken}/{guestToken}",
                arguments = listOf(
                    navArgument("publicToken") { type = NavType.StringType },
                    navArgument("guestToken") { type = NavType.StringType },
                ),
            ) { entry ->
                WalkInOrderScreen(
                    language = language,
                    publicToken = entry.arguments?.getString("publicToken")?.let(Uri::decode) ?: return@composable,
                    guestToken = entry.arguments?.getString("guestToken")?.let(Uri::decode) ?: return@composable,
                    onBack = back,
                )
            }
            // resourceId is required and typed Int, while scene and merchant are optional. A blank
            // scene and a merchant that does not parse are passed on as null.
            composable(
                "walk_in_join/{resourceId}?scene={scene}&merchant={merchant}",
                arguments = listOf(
                    navArgument("resourceId") { type = NavType.IntType },
                    navArgument("scene") { type = NavType.StringType; nullable = true; defaultValue = null },
                    navArgument("merchant") { type = NavType.StringType; nullable = true; defaultValue = null },
                ),
            ) { entry ->
                // Once joined, the table's order replaces the join form.
                WalkInJoinScreen(
                    language = language,
                    scene = entry.arguments?.getString("scene")?.takeIf { it.isNotBlank() },
                    merchantId = entry.arguments?.getString("merchant")?.toIntOrNull(),
                    resourceId = entry.arguments?.getInt("resourceId"),
                    onJoined = { publicToken, guestToken ->
                        navController.navigate("walk_in_session/${Uri.encode(publicToken)}/${Uri.encode(guestToken)}") {
                            // popUpTo names the destination pattern, not the filled-in route such
                            // as walk_in_join/4?scene=&merchant=. With inclusive, the join form
                            // leaves the stack, so back from the session skips it.
                            popUpTo("walk_in_join/{resourceId}?scene={scene}&merchant={merchant}") { inclusive = true }
                        }
                    },
                    onClose = back,
                )
            }
            // Guest checkout is not login-only; its token is decoded from the path.
            composable("guest_checkout/{token}") { entry ->
                GuestCheckoutScreen(
                    token = entry.arguments?.getString("token")?.let(Uri::decode) ?: return@composable,
                    language = language,
                    onClose = back,
                )
            }
            // The directory opens a landing page with no query, so intent, ref and scene take
            // their null defaults.
            composable("merchants") {
                MerchantsListScreen(language, back) { navController.navigateServiceMerchantDetail("merchant_landing/$it") }
            }
            // intent and ref become null when blank, while scene falls back to qr. Example:
            // merchant_landing/12?intent=&ref=&scene= gives merchantId 12, intent null,
            // referrerCode null and scene qr.
            composable(
                "merchant_landing/{id}?intent={intent}&ref={ref}&scene={scene}",
                arguments = listOf(
                    navArgument("id") { type = NavType.IntType },
                    navArgument("intent") { type = NavType.StringType; nullable = true; defaultValue = null },
                    navArgument("ref") { type = NavType.StringType; nullable = true; defaultValue = null },
                    navArgument("scene") { type = NavType.StringType; nullable = true; defaultValue = null },
                ),
            ) { entry ->
                MerchantLandingScreen(
                    merchantId = entry.arguments?.getInt("id") ?: return@composable,
                    language = language,
                    onBack = back,
                    onOpenMerchant = { navController.navigateServiceMerchantDetail("merchant/$it") },
                    onOpenService = { navController.navigateServiceMerchantDetail("service/$it") },
                    intent = entry.arguments?.getString("intent")?.takeIf { it.isNotBlank() },
                    referrerCode = entry.arguments?.getString("ref")?.takeIf { it.isNotBlank() },
                    scene = entry.arguments?.getString("scene")?.takeIf { it.isNotBlank() } ?: "qr",
                    onRequestLogin = onRequireLogin,
                )
            }
            // Merchant, package and service details link to one another, and every such push goes
            // through navigateServiceMerchantDetail with the filled-in route.
            composable(
                "merchant/{id}",
                arguments = listOf(navArgument("id") { type = NavType.IntType }),
            ) { entry ->
                MerchantDetailScreen(
                    merchantId = entry.arguments?.getInt("id") ?: return@composable,
                    language = language,
                    onBack = back,
                    onOpenService = { navController.navigateServiceMerchantDetail("service/$it") },
                    onOpenPackage = { navController.navigateServiceMerchantDetail("package/$it") },
                )
            }
            // Packages open services and merchants through the same helper as merchant detail.
            composable(
                "package/{packageId}",
                arguments = listOf(navArgument("packageId") { type = NavType.IntType }),
            ) { entry ->
                PackageDetailScreen(
                    packageId = entry.arguments?.getInt("packageId") ?: return@composable,
                    language = language,
                    onBack = back,
                    onOpenService = { navController.navigateServiceMerchantDetail("service/$it") },
                    onOpenMerchant = { navController.navigateServiceMerchantDetail("merchant/$it") },
                )
            }
            // id is a nullable string parsed here, so an empty id becomes null; live defaults to
            // false. The arguments are rebuilt into the PublicLaunchRoute that the screen expects.
            composable(
                "public_invitation?id={id}&slug={slug}&live={live}",
                arguments = listOf(
                    navArgument("id") { type = NavType.StringType; nullable = true; defaultValue = null },
                    navArgument("slug") { type = NavType.StringType; nullable = true; defaultValue = null },
                    navArgument("live") { type = NavType.BoolType; defaultValue = false },
                ),
            ) { entry ->
                PublicInvitationScreen(
                    route = PublicLaunchRoute(
                        invitationId = entry.arguments?.getString("id")?.toIntOrNull(),
                        shareSlug = entry.arguments?.getString("slug")?.takeIf { it.isNotBlank() },
                        openLiveRoom = entry.arguments?.getBoolean("live") ?: false,
                    ),
                    language = language,
                    user = currentUser,
                    onBack = back,
                    onRequestLogin = onRequireLogin,
                )
            }
            // ProfileServiceDetailRoute receives the whole back stack entry and reads serviceId
            // from it.
            composable(
                "service/{serviceId}",
                arguments = listOf(navArgument("serviceId") { type = NavType.IntType }),
            ) { entry ->
                ProfileServiceDetailRoute(entry, language, navController)
            }
            // Registers the booking destinations, which receive the same bookingDraft state that
            // booking_confirm reads.
            serviceBookingRoute(language, navController, bookingDraft)
            // Without a draft this screen draws nothing, for example when the route is reached
            // without going through booking.
            composable("booking_confirm") {
                // On finish the draft is cleared, then the order detail is pushed after popping
                // every entry above service/{serviceId}. The service detail itself stays, since
                // inclusive is not set.
                ServiceOrderConfirmScreen(
                    draft = bookingDraft.value ?: return@composable,
                    language = language,
                    isLoggedIn = isAuthenticated,
                    onBack = back,
                    onFinished = { orderId ->
                        bookingDraft.value = null
                        navController.navigate("order/${Uri.encode(orderId)}") { popUpTo("service/{serviceId}") }
                    },
                    onRequestLogin = onRequireLogin,
                )
            }
            // Today's record uses the literal segment today, and a chosen day is encoded into the
            // path.
            composable("milestone_hub") {
                MilestoneHubScreen(
                    language = language,
                    onOpenTodayRecord = { navController.navigate("milestone_record/$it/today") },
                    onOpenRecordDate = { id, day -> navController.navigate("milestone_record/$id/${Uri.encode(day)}") },
                    onOpenPublicCounter = {},
                )
            }
            // A memoryDate of today or blank is passed on as null; any other value is decoded and
            // passed unchanged. Example: milestone_record/3/today gives milestoneId 3 and
            // memoryDate null.
            composable(
                "milestone_record/{invitationId}/{memoryDate}",
                arguments = listOf(
                    navArgument("invitationId") { type = NavType.IntType },
                    navArgument("memoryDate") { type = NavType.StringType },
                ),
            ) { entry ->
                MilestoneRecordScreen(
                    milestoneId = entry.arguments?.getInt("invitationId") ?: return@composable,
                    language = language,
                    memoryDate = entry.arguments?.getString("memoryDate")?.let(Uri::decode)?.takeUnless { it.isBlank() || it == "today" },
                    onClose = back,
                )
            }
        }
    }
}

/** Links to the user's own records, invitations and walls need a login; shared links do not. */
internal fun deepLinkNeedsLogin(link: PendingDeepLink): Boolean = when (link) {
    // Objects are matched by equality and data-carrying kinds with is. Every kind not listed here
    // gives false and opens without login. The overlay checks this only after a start route was
    // found.
    PendingDeepLink.GiftRecords, PendingDeepLink.GiftRelations, PendingDeepLink.ManualGiftAdd,
    is PendingDeepLink.MyInvitations, PendingDeepLink.WallHub, is PendingDeepLink.WallSetup,
    is PendingDeepLink.WallControl, PendingDeepLink.MyTemplates, PendingDeepLink.NotificationsInbox,
    PendingDeepLink.HostDesk, is PendingDeepLink.OrderDetail, PendingDeepLink.ProfileMilestone,
    is PendingDeepLink.MilestoneRecord, is PendingDeepLink.FeedbackDetail, PendingDeepLink.PartnerHub,
    PendingDeepLink.HostOnboarding, PendingDeepLink.MerchantOnboarding, PendingDeepLink.MusicianOnboarding,
    PendingDeepLink.DesignerOnboarding,
    -> true
    else -> false
}

/**
 * The overlay's first route for a link. Merchant team joins have no screen in the app and give null.
 */
internal fun deepLinkStartRoute(link: PendingDeepLink): String? = when (link) {
    // Each string must match a composable pattern in DeepLinkOverlay once its arguments are filled
    // in. Free-text values are Uri.encode'd so reserved characters stay inside their segment or
    // query value, and null optionals become empty values, which the screens read as absent.
    // Example: ManualGiftConfirm with giftId 9 and a null token gives
    // manual_gift_confirm?giftId=9&token=. Any kind not listed falls to else and gives null.
    PendingDeepLink.GiftRecords -> "gift_records"
    PendingDeepLink.GiftRelations -> "gift_relations"
    PendingDeepLink.ManualGiftAdd -> "gift_manual_add"
    is PendingDeepLink.ManualGiftConfirm ->
        "manual_gift_confirm?giftId=${link.giftId ?: ""}&token=${Uri.encode(link.token.orEmpty())}"
    is PendingDeepLink.MyInvitations ->
        "my_invitations?status=${Uri.encode(link.status.orEmpty())}&highlight=${link.highlightId ?: ""}"
    // The wall codes and the control tab are encoded; invitation ids are integers written as they
    // are.
    PendingDeepLink.WallHub -> "wall_hub"
    is PendingDeepLink.WallProgramJoin -> "wall/program_join/${Uri.encode(link.code)}"
    is PendingDeepLink.WallOperatorAccept -> "wall/operator/${Uri.encode(link.code)}"
    is PendingDeepLink.WallSetup -> "wall/setup/${link.invitationId}"
    is PendingDeepLink.WallShake -> "wall/shake/${link.invitationId}"
    is PendingDeepLink.WallControl ->
        "wall/control/${link.invitationId}?tab=${Uri.encode(link.tab.orEmpty())}"
    // TemplateDetail uses the same detail pattern as the templates tab.
    PendingDeepLink.MyTemplates -> "my_templates"
    is PendingDeepLink.TemplateDetail -> "detail/${link.templateId}"
    PendingDeepLink.NotificationsInbox -> "notifications_inbox"
    // EventReminders has no screen of its own and opens the whole settings screen.
    PendingDeepLink.EventReminders -> "settings"
    is PendingDeepLink.GiftSend -> "gift/send/${link.invitationId}"
    is PendingDeepLink.OrderDetail -> "order/${Uri.encode(link.orderId)}"
    is PendingDeepLink.AnnouncementDetail -> "announcement/${link.announcementId}"
    is PendingDeepLink.FeedbackDetail -> "feedback/${link.feedbackId}"
    // The partner and host kinds need no arguments.
    PendingDeepLink.HostDesk -> "host_desk"
    PendingDeepLink.HostOnboarding -> "host_onboarding"
    PendingDeepLink.PartnerHub -> "partner_hub"
    PendingDeepLink.MerchantOnboarding -> "merchant_onboarding"
    PendingDeepLink.DesignerOnboarding -> "designer_onboarding"
    PendingDeepLink.MusicianOnboarding -> "musician_onboarding"
    is PendingDeepLink.WalkInSession ->
        "walk_in_session/${Uri.encode(link.publicToken)}/${Uri.encode(link.guestToken)}"
    is PendingDeepLink.WalkInJoin ->
        "walk_in_join/${link.resourceId}?scene=${Uri.encode(link.scene.orEmpty())}&merchant=${link.merchantId ?: ""}"
    is PendingDeepLink.GuestCheckout -> "guest_checkout/${Uri.encode(link.token)}"
    // The merchant landing route always writes all three query keys, even when empty.
    // PublicInvitation writes live as true or false, which its BoolType argument parses.
    PendingDeepLink.MerchantDirectory -> "merchants"
    is PendingDeepLink.MerchantLanding ->
        "merchant_landing/${link.merchantId}?intent=${Uri.encode(link.intent.orEmpty())}" +
            "&ref=${Uri.encode(link.referrerCode.orEmpty())}&scene=${Uri.encode(link.scene.orEmpty())}"
    is PendingDeepLink.MerchantDetail -> "merchant/${link.merchantId}"
    is PendingDeepLink.ServiceDetail -> "service/${link.serviceId}"
    is PendingDeepLink.PackageDetail -> "package/${link.packageId}"
    is PendingDeepLink.PublicInvitation ->
        "public_invitation?id=${link.route.invitationId ?: ""}&slug=${Uri.encode(link.route.shareSlug.orEmpty())}" +
            "&live=${link.route.openLiveRoom}"
    // ProfileMilestone opens the hub directly.
    PendingDeepLink.ProfileMilestone -> "milestone_hub"
    // Without an invitation the record has nothing to belong to, so the hub opens instead.
    is PendingDeepLink.MilestoneRecord -> link.invitationId?.let { "milestone_record/$it/today" } ?: "milestone_hub"
    else -> null
}

/** The musician console is a web page; a phone without a browser leaves the tap without effect. */
private fun openMusicianConsole(context: android.content.Context) {
    // The exception thrown when no activity handles the intent is caught and discarded, so the
    // user sees nothing.
    runCatching {
        // ACTION_VIEW with an https URI lets the system choose the app that shows the page. That
        // page opens in a separate activity, outside the overlay's back stack.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://partner-console.example/musician-console/")))
    }
}
