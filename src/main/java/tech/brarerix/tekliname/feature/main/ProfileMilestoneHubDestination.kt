/*
 * Links the milestone hub screen to navigation by turning its three open actions into routes on
 * the held controller: today's record, a record for a given day, or a public counter.
 */
package tech.brarerix.tekliname.feature.main

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.milestone.MilestoneHubScreen

internal class ProfileMilestoneHubDestination(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // The day is passed through Uri.encode so a '/' or '?' in it stays inside one path
        // segment; the ids go in unencoded, and today's record uses the fixed segment "today".
        MilestoneHubScreen(
            modifier = null,
            language = language,
            onOpenTodayRecord = { id -> navController.navigate("milestone_record/$id/today") },
            onOpenRecordDate = { id, day -> navController.navigate("milestone_record/$id/${Uri.encode(day)}") },
            onOpenPublicCounter = { id -> navController.navigate("public/$id") },
        )
    }
}
