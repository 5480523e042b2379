/*
 * Shows the filled active-notifications icon, with an accessibility content description chosen by
 * app language: one fixed string for AppLanguage.UG and a second fixed string for every other
 * language.
 */
package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

internal class RsvpManageNotificationIcon(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke() {
        // Any language other than UG goes to the else branch, so an AppLanguage value added later
        // also gets the second description.
        Icon(
            imageVector = Icons.Default.NotificationsActive,
            contentDescription = if (language == AppLanguage.UG) {
                "\u0642\u0627\u064a\u062a\u06c7\u0631\u0645\u0627 \u0626\u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634"
            }
            else {
                "\u50ac\u56de\u6267"
            }
        )
    }
}
