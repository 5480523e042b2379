/*
 * Shows a banner for resuming an active walk-in dining session as a lazy-list item, and tapping it
 * navigates back into that session.
 */
package tech.brarerix.tekliname.feature.home

import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInActiveSession

internal class WalkInResumeBannerItem(
    private val language: AppLanguage,
    private val session: WalkInActiveSession,
    private val navController: NavHostController
) {
    @Composable
    fun LazyItemScope.Content() {
        val session = session
        val navController = navController
        val onResume = remember(navController, session) {
            {
                // Both tokens are URI-encoded, so a "/" or "?" inside either one cannot add path
                // segments or start a query in the route.
                navController.navigate(
                    "walk_in_session/${Uri.encode(session.publicToken)}/${Uri.encode(session.guestToken)}"
                )
            }
        }

        WalkInResumeBanner(
            language = language,
            session = session,
            onResume = onResume,
        )
    }
}
