/*
 * Handles a tap on a favorite row. In selection mode it toggles the item's id in the selected set;
 * otherwise it opens the item's detail route.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import tech.brarerix.tekliname.core.models.FavoriteItemDto

internal class ItemClickAction(
    private val item: FavoriteItemDto,
    private val navController: NavHostController,
    private val selectionMode: MutableState<Boolean>,
    private val selectedIdsState: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        if (selectionMode.value) {
            // A new set is assigned rather than mutated, so readers of the state see the change.
            val updated = if (selectedIdsState.value.contains(item.id)) {
                selectedIdsState.value - item.id
            } else {
                selectedIdsState.value + item.id
            }
            selectedIdsState.value = updated
        } else {
            // "service" and "merchant" get their own routes, and any other type goes to template.
            // For example, objectId 42 of type merchant opens merchant/42.
            when (item.favoriteType) {
                "service" -> navController.navigate("service/${item.objectId}")
                "merchant" -> navController.navigate("merchant/${item.objectId}")
                else -> navController.navigate("template/${item.objectId}")
            }
        }
    }
}
