/*
 * Adapts a per-item content-type function into a lookup by index over a fixed item list, the shape
 * lazy list builders expect.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.WeddingPlanItemDto

private class WeddingPlanContentTypeAt(
  private val contentType: (Any) -> Any?,
  private val items: List<WeddingPlanItemDto>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
