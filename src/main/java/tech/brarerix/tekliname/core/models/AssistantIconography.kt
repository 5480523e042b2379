/*
 * Maps an assistant intent id to a Material filled icon for display. The match is exact and
 * case-sensitive, and there is no shared state, so the lookup can be called anywhere in any order.
 */
package tech.brarerix.tekliname.core.models

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Mail
import androidx.compose.material.icons.filled.People
import androidx.compose.ui.graphics.vector.ImageVector

object AssistantIconography {
    /**
     * Unknown or empty ids fall through to the Description icon, so a new intent shows that icon
     * until it gets its own branch here. For example, "Wedding" with a capital W gets Description,
     * not Favorite.
     */
    fun icon(intentId: String): ImageVector = when (intentId) {
        "my_invitations" -> Icons.Default.Mail
        "orders" -> Icons.Default.CreditCard
        "create_plan" -> Icons.Default.CalendarToday
        "nearby" -> Icons.Default.LocationOn
        "wedding" -> Icons.Default.Favorite
        "funeral" -> Icons.Default.LocalFireDepartment
        "birthday" -> Icons.Default.Cake
        "gift" -> Icons.Default.CardGiftcard
        "rsvp" -> Icons.Default.People
        else -> Icons.Default.Description
    }
}
