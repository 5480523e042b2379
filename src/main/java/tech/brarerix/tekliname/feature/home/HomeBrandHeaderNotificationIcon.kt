/*
 * Draws the header's notification bell as a 26dp filled Notifications icon tinted with the
 * brand_primary color resource. Its content description is the notifications_title string,
 * resolved through WeddingPlanStringRes for the captured language. Accessibility services
 * therefore announce the label in that language.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class HomeBrandHeaderNotificationIcon(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        // The icon has no click handling of its own, so any tap target must come from the
        // enclosing composable.
        Icon(
            imageVector = Icons.Default.Notifications,
            contentDescription =
                WeddingPlanStringRes
                    .get(R.string.notifications_title, language),
            modifier = Modifier.size(26.dp),
            tint = colorResource(id = R.color.brand_primary),
        )
    }
}
