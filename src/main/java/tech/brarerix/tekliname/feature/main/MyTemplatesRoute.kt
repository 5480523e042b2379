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
import tech.brarerix.tekliname.feature.templates.MyTemplatesScreen

/** Own invitation templates; editing one navigates to the editor route. */
internal class MyTemplatesRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // Pairs with the single closing call below, since nothing in between returns early.
        if (isTraceInProgress()) {
            traceEventStart(
                480_032_380,
                changed,
                -1,
                "tech.brarerix.tekliname.feature.main.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (MainTabScreen.kt:839)",
            )
        }
        // Uses the same "editor/{invitationId}/{guestId}" route string as MyInvitationsRoute. Both
        // must change together if the editor route pattern changes.
        MyTemplatesScreen(
            language = language,
            onEditGuestWall = { invitationId, guestId ->
                navController.navigate("editor/$invitationId/$guestId")
            },
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
