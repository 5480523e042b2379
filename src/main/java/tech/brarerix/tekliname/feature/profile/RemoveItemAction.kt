/*
 * A click callback that asks the view model to remove the captured favorite item.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.FavoriteItemDto

internal class RemoveItemAction(
    private val vm: FavoritesViewModel,
    private val item: FavoriteItemDto,
) : () -> Unit {
    override fun invoke() {
        vm.remove(item)
    }
}
