/*
 * Opens the detail screen for a tapped template, e.g. id 7 navigates to detail/7.
 */
package tech.brarerix.tekliname.feature.home

import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.models.TemplateListItemDto

internal fun TemplateItemClick(navController: NavHostController, item: TemplateListItemDto) {
    navController.navigate("detail/${item.id}")
}
