/*
 * Opens the service screen for a tapped item, e.g. id 42 navigates to service/42.
 */
package tech.brarerix.tekliname.feature.home

import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.models.ServiceListItemDto

internal fun ServiceItemClick(navController: NavHostController, item: ServiceListItemDto) {
    navController.navigate("service/${item.id}")
}
