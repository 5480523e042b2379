package tech.brarerix.tekliname.feature.navigation

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.navigation.PendingDeepLink
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.gift.GiftRelationsScreen
import tech.brarerix.tekliname.feature.gift.GiftRecordsScreen
import tech.brarerix.tekliname.feature.gift.GiftSendScreen
import tech.brarerix.tekliname.feature.gift.ManualGiftAddScreen
import tech.brarerix.tekliname.feature.gift.ManualGiftConfirmScreen
import tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen
import tech.brarerix.tekliname.feature.invitations.WallControlScreen
import tech.brarerix.tekliname.feature.invitations.WallHubScreen
import tech.brarerix.tekliname.feature.invitations.WallOperatorAcceptScreen
import tech.brarerix.tekliname.feature.invitations.WallProgramControlScreen
import tech.brarerix.tekliname.feature.invitations.WallProgramJoinScreen
import tech.brarerix.tekliname.feature.invitations.WallSetupScreen
import tech.brarerix.tekliname.feature.invitations.WallShakeScreen
import tech.brarerix.tekliname.feature.templates.MyTemplatesScreen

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
    val start = remember(deepLink) { deepLinkStartRoute(deepLink) }
    if (start == null) {
        // No screen for this kind in the app: the link is dropped.
        LaunchedEffect(deepLink) { onDismiss() }
        return
    }
    if (deepLinkNeedsLogin(deepLink) && !isAuthenticated) {
        LaunchedEffect(deepLink) { onRequireLogin() }
        return
    }
    // A new link starts its own back stack.
    val navController = key(deepLink) { rememberNavController() }
    val back: () -> Unit = { if (!navController.popBackStack() || navController.currentBackStackEntry == null) onDismiss() }
    BackHandler { back() }
    Surface(Modifier.fillMaxSize().testTag("deeplink.overlay")) {
        // A start route with its arguments filled in is no destination pattern, so the overlay
        // starts on an empty entry that hands over to it.
        key(deepLink) { NavHost(navController = navController, startDestination = "deeplink_start") {
            composable("deeplink_start") {
                LaunchedEffect(start) {
                    navController.navigate(start) { popUpTo("deeplink_start") { inclusive = true } }
                }
            }
            composable("gift_records") {
                GiftRecordsScreen(
                    language = language,
                    onAddManual = { navController.navigate("gift_manual_add") },
                    onOpenPendingConfirm = { navController.navigate("manual_gift_confirm?giftId=$it&token=") },
                    onBack = back,
                )
            }
            composable("gift_relations") { GiftRelationsScreen(language = language, onBack = back) }
            composable("gift_manual_add") { ManualGiftAddScreen(language = language, onDone = back) }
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
            composable("wall_hub") {
                WallHubScreen(
                    language = language,
                    onClose = back,
                    onOpenSetup = { navController.navigate("wall/setup/$it") },
                    onOpenControl = { id, tab -> navController.navigate("wall/control/$id?tab=${Uri.encode(tab)}") },
                    onOpenProgram = { navController.navigate("wall/program/$it") },
                )
            }
            composable("wall/program_join/{code}") { entry ->
                WallProgramJoinScreen(
                    code = entry.arguments?.getString("code")?.let(Uri::decode).orEmpty(),
                    language = language,
                    isLoggedIn = isAuthenticated,
                    onClose = back,
                    onRequestLogin = onRequireLogin,
                )
            }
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
            composable(
                "wall/shake/{invitationId}",
                arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
            ) { entry ->
                WallShakeScreen(entry.arguments?.getInt("invitationId") ?: return@composable, language, back)
            }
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
            composable("my_templates") { MyTemplatesScreen(language = language, navController = navController) }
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
        } }
    }
}

/** Links to the user's own records, invitations and walls need a login; shared links do not. */
internal fun deepLinkNeedsLogin(link: PendingDeepLink): Boolean = when (link) {
    PendingDeepLink.GiftRecords, PendingDeepLink.GiftRelations, PendingDeepLink.ManualGiftAdd,
    is PendingDeepLink.MyInvitations, PendingDeepLink.WallHub, is PendingDeepLink.WallSetup,
    is PendingDeepLink.WallControl, PendingDeepLink.MyTemplates, PendingDeepLink.NotificationsInbox,
    PendingDeepLink.HostDesk, is PendingDeepLink.OrderDetail, PendingDeepLink.ProfileMilestone,
    is PendingDeepLink.MilestoneRecord, is PendingDeepLink.FeedbackDetail,
    -> true
    else -> false
}

/**
 * The overlay's first route for a link. Kinds whose screens are not in the build yet (template,
 * order, announcement, feedback, host desk, notifications, walk-in, public invitation, event
 * reminders, packages, merchants, partner hub, services, milestones, onboarding, team join, guest
 * checkout) give null.
 */
internal fun deepLinkStartRoute(link: PendingDeepLink): String? = when (link) {
    PendingDeepLink.GiftRecords -> "gift_records"
    PendingDeepLink.GiftRelations -> "gift_relations"
    PendingDeepLink.ManualGiftAdd -> "gift_manual_add"
    is PendingDeepLink.ManualGiftConfirm ->
        "manual_gift_confirm?giftId=${link.giftId ?: ""}&token=${Uri.encode(link.token.orEmpty())}"
    is PendingDeepLink.MyInvitations ->
        "my_invitations?status=${Uri.encode(link.status.orEmpty())}&highlight=${link.highlightId ?: ""}"
    PendingDeepLink.WallHub -> "wall_hub"
    is PendingDeepLink.WallProgramJoin -> "wall/program_join/${Uri.encode(link.code)}"
    is PendingDeepLink.WallOperatorAccept -> "wall/operator/${Uri.encode(link.code)}"
    is PendingDeepLink.WallSetup -> "wall/setup/${link.invitationId}"
    is PendingDeepLink.WallShake -> "wall/shake/${link.invitationId}"
    is PendingDeepLink.WallControl ->
        "wall/control/${link.invitationId}?tab=${Uri.encode(link.tab.orEmpty())}"
    PendingDeepLink.MyTemplates -> "my_templates"
    is PendingDeepLink.GiftSend -> "gift/send/${link.invitationId}"
    else -> null
}
