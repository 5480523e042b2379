/*
 * Click handler that navigates to the card's detail route; for example, id 42 gives detail/42.
 */
package tech.brarerix.tekliname.feature.home

import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.models.HomepageTemplateCard

internal class TemplateCardClick(
    private val navController: NavHostController,
    private val item: HomepageTemplateCard,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("detail/${item.id}")
    }
}
