/*
 * Turns a per-item key function into a lookup by index over a fixed item list.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.WeddingPlanItemDto

private class WeddingPlanKeyAt(
  private val key: (Any) -> Any?,
  private val items: List<WeddingPlanItemDto>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = key(items[index])
}
