/*
 * Adapts a navigation destination to the milestone record screen, reading an invitation id and an
 * optional memory date from the back stack arguments.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.milestone.MilestoneRecordScreen

internal class ProfileMilestoneRecordRoute(private val language: AppLanguage, private val navController: NavHostController,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The invitation id is handed to the screen as its milestoneId.
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        // A missing, blank or "today" memoryDate becomes null, so a path argument of today reaches
        // the screen as no date at all.
        val memoryDate = entry.arguments?.getString("memoryDate").orEmpty().takeUnless { it.isBlank() || it == "today" }
        MilestoneRecordScreen(milestoneId = invitationId, language = language, memoryDate = memoryDate, onClose = { navController.popBackStack() })
           }
}
