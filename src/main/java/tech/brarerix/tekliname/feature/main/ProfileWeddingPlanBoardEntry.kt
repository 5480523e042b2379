/*
 * Renders the wedding plan board for the plan id taken from the back stack entry and turns each
 * board action into navigation. Most callbacks build a route string that includes the plan id and
 * call navigate on the shared controller. Picking a template instead records the plan and segment
 * key in WeddingPlanTemplatePickStore and then switches tabs. The board reloads when the shared
 * refresh nonce changes, because that nonce's value is passed in as the refresh intent.
 */
package tech.brarerix.tekliname.feature.main

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanTemplatePickStore
import tech.brarerix.tekliname.feature.profile.WeddingPlanBoardScreen
import tech.brarerix.tekliname.feature.profile.encodeSegmentBookArg

/**
 * The caller owns the nonce, and bumping its intValue from elsewhere is what makes a board already
 * on screen refresh.
 */
internal class ProfileWeddingPlanBoardEntry(
    private val language: AppLanguage,
    private val navController: NavHostController,
    private val onSwitchToTemplatesTab: () -> Unit,
    private val weddingPlanBoardRefreshNonce: MutableIntState,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
                // Bundle.getInt returns 0 for a missing key, so this returns early only when the
                // entry has no arguments at all.
                val planId = it.arguments?.getInt("planId") ?: return
                // Reading intValue during composition subscribes this composable to the state, so
                // a changed nonce recomposes it and passes a new refresh intent.
                val navGen = weddingPlanBoardRefreshNonce.intValue
                // For plan 7 and segment 3, booking opens wedding_plans/segment_book/7/3, with
                // date, time, venue type, segment key and booking mode each passed through
                // encodeSegmentBookArg while replace is appended as is. Order ids are escaped with
                // Uri.encode, and the pick store is filled before the tab switch.
                WeddingPlanBoardScreen(
                    planId = planId,
                    language = language,
                    refreshIntent = navGen,
                    onBookSegment = { segmentId, date, time, venueType, segmentKey, bookingMode, replace ->
                        navController.navigate(
                            "wedding_plans/segment_book/$planId/$segmentId?" +
                                "date=${encodeSegmentBookArg(date)}&" +
                                "time=${encodeSegmentBookArg(time)}&" +
                                "venue_type=${encodeSegmentBookArg(venueType)}&" +
                                "segment_key=${encodeSegmentBookArg(segmentKey)}&" +
                                "booking_mode=${encodeSegmentBookArg(bookingMode)}&" +
                                "replace=$replace",
                        )
                    },
                    onEditSegment = { segmentId ->
                        navController.navigate("wedding_plans/segment_edit/$planId/$segmentId")
                    },
                    onOpenContacts = {
                        navController.navigate("wedding_plans/contacts/$planId")
                    },
                    onEditPlan = {
                        navController.navigate("wedding_plans/edit/$planId")
                    },
                    onCreateSegment = {
                        navController.navigate("wedding_plans/segment_create/$planId")
                    },
                    onPickTemplate = { segmentKey ->
                        WeddingPlanTemplatePickStore.begin(planId, segmentKey)
                        onSwitchToTemplatesTab()
                    },
                    onOpenEditor = { templateId ->
                        navController.navigate("editor/$templateId/0")
                    },
                    onOpenOrder = { orderId ->
                        navController.navigate("orders/detail/${Uri.encode(orderId)}")
                    },
                    onBack = { navController.popBackStack() },
                )
    }
}
