/*
 * Resolves the display text for one inbox tab in the chosen language through WeddingPlanStringRes,
 * then draws that text with ThemedText.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.ThemedText

internal class InboxTabLabel(
    private val item: NotificationsInboxTab,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        // This when is used as an expression and has no else branch, so each tab value needs its
        // own case or the code will not compile. MINE and ANNOUNCEMENTS each map to their own
        // string resource.
        val v = when (item) {
            NotificationsInboxTab.MINE -> {
                WeddingPlanStringRes.get(
                    resId = tech.brarerix.tekliname.R.string.notifications_inbox_tab_mine,
                    lang = language,
                )
            }
            NotificationsInboxTab.ANNOUNCEMENTS -> {
                WeddingPlanStringRes.get(
                    resId = tech.brarerix.tekliname.R.string.notifications_inbox_tab_announcements,
                    lang = language,
                )
            }
        }
        ThemedText(
            text = v,
            language = language,
        )
    }
}
