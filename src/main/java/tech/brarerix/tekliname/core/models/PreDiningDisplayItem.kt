/*
 * Plain value holder for an item's identity, price text, modifier groups, cart quantity and flags;
 * only lastLineId and imageUrl may be null, and no field has a default.
 */
package tech.brarerix.tekliname.core.models

data class PreDiningDisplayItem(
	val rowKey: String,
	val id: Int,
	val kind: String,
	val categoryId: String,
	val name: String,
	val priceLabel: String,
	val hasModifiers: Boolean,
	val modifierGroups: List<PreDiningModifierGroupDto>,
	val cartQty: Int,
	val lastLineId: Int?,
	val imageUrl: String?,
	val soldOut: Boolean,
	val isHot: Boolean,
)
