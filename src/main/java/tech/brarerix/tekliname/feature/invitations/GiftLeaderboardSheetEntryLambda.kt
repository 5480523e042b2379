/*
 * Holds one leaderboard tab and a language so that the tab's label can be drawn later by calling
 * the object as a composable. `invoke` gets the text from `entry.label(language)` and passes the
 * same language on to `ThemedText`.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftLeaderboardTab
import tech.brarerix.tekliname.ui.ThemedText

internal class GiftLeaderboardSheetEntryLambda(
    private val entry: GiftLeaderboardTab,
    private val language: AppLanguage,
) {
    /**
     * Label of a leaderboard tab in the entry's language, at 12sp.
     */
    @Composable
    operator fun invoke() {
        ThemedText(entry.label(language), language = language, fontSize = 12.sp)
    }
}
