package tech.brarerix.tekliname.feature.profile

// Maps a lazy-list index to the key of the item at that position.
class BoardContentItemsKey(
  private val key: (Any?) -> Any,
  private val items: List<*>,
) : (Int) -> Any {
  /**
   * Throws for an index outside items. Compose needs unique keys.
   */
  override fun invoke(index: Int): Any = key(items[index])
}
