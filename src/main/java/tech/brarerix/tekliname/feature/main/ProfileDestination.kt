/*
 * Connects the profile home screen to app navigation by passing it the current user, the language
 * and the session callbacks, and by turning each profile menu action into a navigate call on the
 * given controller. Most actions push a fixed route string. Each string must match a destination
 * declared in the NavHost, or navigate throws. Two actions differ: the ticket action asks the
 * caller to show an order QR, and the notifications action checks sign-in first. Both the private
 * wallet and the invitation merchant entries open the same "wallet" route.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.core.orders.OrderQrPresentRequest
import tech.brarerix.tekliname.feature.profile.ProfileHomeScreen

/**
 * A null user means nobody is signed in. The AnimatedContentScope receiver means this can only be
 * called from inside an animated navigation destination's content.
 */
@Composable
internal fun AnimatedContentScope.ProfileDestination(
    backStackEntry: NavBackStackEntry,
    user: UserProfileDto?,
    language: AppLanguage,
    onSignOut: () -> Unit,
    onLanguageChange: (AppLanguage) -> Unit,
    onRequestLogin: () -> Unit,
    navController: NavHostController,
    onShowOrderQr: (OrderQrPresentRequest) -> Unit,
) {
    // Only notifications depends on sign-in. With user == null it calls onRequestLogin and pushes
    // no route; with a user it pushes "notifications_inbox". Every other route is pushed whatever
    // the login state. The ticket action hands the caller an OrderQrPresentRequest built with
    // default arguments and does not navigate at all.
    ProfileHomeScreen(
        user = user,
        language = language,
        onSignOut = onSignOut,
        onLanguageChange = onLanguageChange,
        onLogin = onRequestLogin,
        onOpenFavorites = { navController.navigate("favorites") },
        onEditProfile = { navController.navigate("profile_edit") },
        onOpenWeddingPlans = { navController.navigate("wedding_plans") },
        onCreateWeddingPlan = { navController.navigate("wedding_plans/create") },
        onOpenInvitations = { navController.navigate("my_invitations") },
        onOpenMyTemplates = { navController.navigate("my_templates") },
        onOpenGiftRecords = { navController.navigate("gift_records") },
        onOpenGiftRelations = { navController.navigate("gift_relations") },
        onOpenManualGiftEntry = { navController.navigate("manual_gift_add") },
        onOpenOrders = { navController.navigate("orders") },
        onOpenTicket = { onShowOrderQr(OrderQrPresentRequest()) },
        onOpenPrivateWallet = { navController.navigate("wallet") },
        onOpenNotifications = {
            if (user == null) onRequestLogin()
            else navController.navigate("notifications_inbox")
        },
        onOpenHelp = { navController.navigate("help") },
        onOpenFeedback = { navController.navigate("feedback") },
        onOpenFeedbackList = { navController.navigate("feedback/list") },
        onOpenSettings = { navController.navigate("settings") },
        onOpenWaitlist = { navController.navigate("my_waitlist") },
        onOpenMusicPurchases = { navController.navigate("my_music_purchases") },
        onOpenLoyaltyCards = { navController.navigate("my_loyalty_cards") },
        onOpenMembership = { navController.navigate("membership_center") },
        onOpenStoreCoupons = { navController.navigate("my_store_coupons") },
        onOpenMilestoneHub = { navController.navigate("milestone_hub") },
        onOpenWallHub = { navController.navigate("wall_hub") },
        onOpenHostDesk = { navController.navigate("host_desk") },
        onOpenPartner = { navController.navigate("partner_hub") },
        onOpenHostOnboarding = { navController.navigate("host_onboarding") },
        onOpenHostMarket = { navController.navigate("host_market") },
        onOpenHostOrders = { navController.navigate("my_host_orders") },
        onOpenInvitationStatistics = { navController.navigate("invitation_statistics") },
        onOpenInvitationMerchant = { navController.navigate("wallet") },
        onOpenCouponCenter = { navController.navigate("coupon_center") },
        )
}
