/*
 * Renders the announcement row at a given list index. A tap records a click for that
 * announcement's id through the view model, then navigates to "announcement/<id>".
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HomepageAnnouncementDto

internal class AnnouncementItemContent(
    private val items: List<HomepageAnnouncementDto>,
    private val language: AppLanguage,
    private val vm: AnnouncementsViewModel,
    private val navController: NavHostController?,
) {
    @Composable
    internal operator fun invoke(scope: LazyItemScope, i: Int) {
        val dto = items[i]
        // With a null navController the tap still records the click but stays on this screen.
        AnnouncementRow(
            item = dto,
            language = language,
            onTap = {
                vm.recordClick(dto.id)
                navController?.navigate("announcement/${dto.id}")
            },
        )
    }
}
