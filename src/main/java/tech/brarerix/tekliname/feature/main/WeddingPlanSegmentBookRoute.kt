/*
 * Turns a segment-booking back-stack entry into the booking screen. Ids and the replace flag are
 * read directly, text arguments go through decodeSegmentBookArg, and each exit bumps a
 * caller-owned nonce before leaving.
 */
package tech.brarerix.tekliname.feature.main

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.profile.WeddingPlanSegmentBookScreen
import tech.brarerix.tekliname.feature.profile.decodeSegmentBookArg

/**
 * This route only increments refreshNonce, so whoever reads it sees a new value after every exit.
 */
internal class WeddingPlanSegmentBookRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
    private val refreshNonce: MutableIntState,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val planId = entry.arguments?.getInt("planId") ?: return
        val segmentId = entry.arguments?.getInt("segmentId") ?: return
        val replace = entry.arguments?.getBoolean("replace") ?: false
        // A blank mode, including an absent argument, falls back to venue.
        val mode = decodeSegmentBookArg(entry.arguments?.getString("booking_mode") ?: "")
            .ifBlank { "venue" }
        val date = decodeSegmentBookArg(entry.arguments?.getString("date") ?: "")
        val time = decodeSegmentBookArg(entry.arguments?.getString("time") ?: "")
        val venueType = decodeSegmentBookArg(entry.arguments?.getString("venue_type") ?: "")
        val segmentKey = decodeSegmentBookArg(entry.arguments?.getString("segment_key") ?: "")
        WeddingPlanSegmentBookScreen(
            planId = planId,
            segmentId = segmentId,
            planDefaultDate = date,
            planDefaultTime = time,
            planVenueTypeSlug = venueType,
            segmentCategoryKey = segmentKey,
            bookingMode = mode,
            replaceExistingOrderId = replace,
            language = language,
            onBack = {
                // Bump the nonce so the plan board reloads when shown again
                refreshNonce.intValue = refreshNonce.intValue + 1
                navController.popBackStack()
            },
            onOrderCreated = { oid ->
                refreshNonce.intValue = refreshNonce.intValue + 1
                navController.popBackStack()
                navController.navigate("orders/detail/${Uri.encode(oid)}")
            },
        )
    }
}
