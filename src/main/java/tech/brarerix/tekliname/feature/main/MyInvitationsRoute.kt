package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kotlin.jvm.functions.Function4
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen

/**
 * The user's list of invitations. Every callback only pushes a route string onto navController.
 */
internal class MyInvitationsRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                -1_325_987_937,
                changed,
                -1,
                "tech.brarerix.tekliname.feature.main.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (MainTabScreen.kt:808)",
            )
        }
        // Ids are inserted into routes without encoding. Each one must contain no "/" and must fit
        // the argument type declared for its route pattern.
        MyInvitationsScreen(
            language = language,
            onEditGuestWall = { invitationId, guestId ->
                navController.navigate("editor/$invitationId/$guestId")
            },
            onOpenInvitation = { invitationId ->
                navController.navigate("public/$invitationId")
            },
            onOpenRsvp = { invitationId ->
                navController.navigate("rsvp/manage/$invitationId")
            },
            onOpenHostDashboard = { invitationId ->
                navController.navigate("host_dashboard/$invitationId")
            },
            onOpenWallSetup = { invitationId ->
                navController.navigate("wall/setup/$invitationId")
            },
            onOpenWallHub = {
                navController.navigate("wall_hub")
            },
            onOpenMyTemplates = {
                navController.navigate("my_templates")
            },
            onOpenInvitationStatistics = {
                navController.navigate("invitation_statistics")
            },
        )
        // Closes the trace section opened above. This destination has no early return, so one
        // closing call is enough.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
