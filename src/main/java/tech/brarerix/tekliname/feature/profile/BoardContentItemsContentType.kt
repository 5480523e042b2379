package tech.brarerix.tekliname.feature.profile

// Maps a lazy-list index to the content type of the item at that position.
class BoardContentItemsContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<*>,
) : (Int) -> Any? {
  /**
   * Throws for an index outside items; null means no distinct type.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
