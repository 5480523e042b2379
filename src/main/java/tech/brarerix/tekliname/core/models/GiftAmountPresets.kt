/*
 * Default gift amounts offered as presets, in ascending order.
 */
package tech.brarerix.tekliname.core.models

object GiftAmountPresets {
    val defaults: List<Int> = listOf(100, 200, 500, 1000, 2000)
}
