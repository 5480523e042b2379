/*
 * Opens the walk-in ordering screen for two tokens carried in the route, URL-decoding each one
 * first. Going back first reloads the stored walk-in session into the shared walkInResume state
 * and then pops, so the screen returned to sees the latest saved session.
 */
package tech.brarerix.tekliname.feature.home

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInActiveSession
import tech.brarerix.tekliname.core.dining.WalkInSessionStore
import tech.brarerix.tekliname.feature.dining.WalkInOrderScreen

class HomeScreenWalkInOrderRoute(
    private val language: AppLanguage,
    private val context: Context,
    private val navController: NavHostController,
    private val walkInResume: MutableState<WalkInActiveSession?>
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // A missing token becomes an empty string. Decoding turns percent escapes back into
        // characters and '+' into a space, so a%2Bb becomes a+b.
        val publicToken =
            URLDecoder.decode(entry.arguments?.getString("publicToken") ?: "", StandardCharsets.UTF_8.toString())
        val guestToken =
            URLDecoder.decode(entry.arguments?.getString("guestToken") ?: "", StandardCharsets.UTF_8.toString())
        WalkInOrderScreen(
            language = language,
            publicToken = publicToken,
            guestToken = guestToken,
            onBack = {
                walkInResume.value = WalkInSessionStore.load(context)
                navController.popBackStack()
            }
        )
    }
}
