package tech.brarerix.tekliname.feature.wedding.booking

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.profile.WeddingPlanSegmentBookScreen
import tech.brarerix.tekliname.feature.profile.decodeSegmentBookArg

/**
 * The shell's "wedding_plans/segment_book/{planId}/{segmentId}?…" destination: reads its route
 * arguments and runs the segment booking. When it ends, onBooked lets the plan board reload and
 * the screen is popped; a booking that opened an order goes on to that order.
 */
@Composable
fun SegmentBookScreen(
    language: AppLanguage,
    navController: NavHostController,
    onBooked: () -> Unit,
) {
    // Read once: while this screen animates out, the current entry is already another one.
    val args = remember { navController.currentBackStackEntry?.arguments } ?: return
    val orderToOpen = remember { arrayOfNulls<String>(1) }
    WeddingPlanSegmentBookScreen(
        planId = args.getInt("planId"),
        segmentId = args.getInt("segmentId"),
        date = decodeSegmentBookArg(args.getString("date") ?: ""),
        time = decodeSegmentBookArg(args.getString("time") ?: ""),
        venueType = decodeSegmentBookArg(args.getString("venue_type") ?: ""),
        segmentKey = decodeSegmentBookArg(args.getString("segment_key") ?: ""),
        kind = decodeSegmentBookArg(args.getString("booking_mode") ?: "").ifBlank { "venue" },
        replaceMode = args.getBoolean("replace"),
        language = language,
        onDone = {
            onBooked()
            navController.popBackStack()
            orderToOpen[0]?.let { navController.navigate("orders/detail/${Uri.encode(it)}") }
        },
        onOpenOrder = { orderToOpen[0] = it },
    )
}
