/*
 * Sorts waitlist items into three tabs by their status string and gives each tab its title and
 * empty-list text, looked up through WeddingPlanStringRes for the requested language.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

enum class WaitlistTab(val id: String) {
    ACTIVE("active"),
    BOOKED("booked"),
    CLOSED("closed");

    fun label(language: AppLanguage): String = when (this) {
        ACTIVE -> WeddingPlanStringRes.get(R.string.waitlist_tab_active, language)
        BOOKED -> WeddingPlanStringRes.get(R.string.waitlist_tab_booked, language)
        CLOSED -> WeddingPlanStringRes.get(R.string.waitlist_tab_closed, language)
    }

    fun emptyText(language: AppLanguage): String = when (this) {
        ACTIVE -> WeddingPlanStringRes.get(R.string.waitlist_empty_active, language)
        BOOKED -> WeddingPlanStringRes.get(R.string.waitlist_empty_booked, language)
        CLOSED -> WeddingPlanStringRes.get(R.string.waitlist_empty_closed, language)
    }

    /**
     * Status checks are exact and case-sensitive, so a status like "Booked" or "refunded" matches
     * no tab and never appears in any of them.
     */
    fun matches(item: WaitlistItemDto): Boolean = when (this) {
        // Notified entries stay under the active tab alongside pending ones.
        ACTIVE -> item.status == "pending" || item.status == "notified"
        BOOKED -> item.status == "booked"
        CLOSED -> item.status == "cancelled" || item.status == "expired"
    }
}
