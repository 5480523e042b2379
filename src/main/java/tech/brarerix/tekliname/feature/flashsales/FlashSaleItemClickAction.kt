/*
 * Turns a tap on a flash sale list entry into navigation. The entry's target type picks the
 * template, service or package callback, and that callback receives the target id.
 */
package tech.brarerix.tekliname.feature.flashsales

import tech.brarerix.tekliname.core.models.FlashSaleListItemDto

internal class FlashSaleItemClickAction(
    private val item: FlashSaleListItemDto,
    private val onOpenTemplate: (Int) -> Unit,
    private val onOpenService: (Int) -> Unit,
    private val onOpenPackage: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val targetType = item.targetType?.lowercase()
        // Without a target id the tap does nothing. The type is lowercased first, so "Service"
        // still reaches onOpenService. A missing or unknown type falls back to opening a template.
        item.targetId?.let { targetId ->
            when (targetType) {
                "template" -> onOpenTemplate(targetId)
                "service" -> onOpenService(targetId)
                "package" -> onOpenPackage(targetId)
                else -> onOpenTemplate(targetId)
            }
        }
    }
}
