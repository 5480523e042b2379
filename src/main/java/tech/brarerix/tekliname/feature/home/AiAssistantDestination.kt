/*
 * Connects the AI assistant screen to the navigation graph by turning each of its requests into a
 * route string on the shared NavHostController. Tab switches pass straight through to the caller's
 * onSwitchTab.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.ai.AIAssistantScreen
import tech.brarerix.tekliname.feature.ai.AssistantAccountActions
import tech.brarerix.tekliname.feature.navigation.navigateServiceMerchantDetail
import android.net.Uri

@Composable
internal fun AiAssistantDestination(
    language: AppLanguage,
    navController: NavHostController,
    entry: NavBackStackEntry,
    scope: AnimatedContentScope,
    onSwitchTab: (Int) -> Unit,
) {
    // Opening an invitation reuses the editor route with membershipId 0, so event 42 opens
    // editor/42/0. Only the order id goes through Uri.encode, so an id like A/B becomes A%2FB and
    // stays one route segment; the other ids are spliced in as they are.
    AIAssistantScreen(
        language = language,
        onSwitchTab = onSwitchTab,
        onOpenEditor = { eventId, membershipId ->
            navController.navigate("editor/$eventId/$membershipId")
        },
        accountActions = AssistantAccountActions(
            onOpenInvitation = { eventId -> navController.navigate("editor/$eventId/0") },
            onOpenRsvpManage = { eventId -> navController.navigate("rsvp/manage/$eventId") },
            onOpenOrderDetail = { orderId -> navController.navigate("orders/detail/${Uri.encode(orderId)}") },
            onOpenGiftRecords = { navController.navigate("gift_records") },
            onOpenGiftRelations = { navController.navigate("gift_relations") },
            onOpenMyInvitations = { navController.navigate("my_invitations") },
        ),
        onOpenMerchant = { merchantId ->
            navController.navigateServiceMerchantDetail("merchant_landing/$merchantId")
        },
    )
}
