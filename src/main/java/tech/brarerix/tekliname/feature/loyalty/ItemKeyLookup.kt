package tech.brarerix.tekliname.feature.loyalty

// Maps a list index to the key of the item at that index.
class ItemKeyLookup<T> constructor(
  val key: Function1<T, Any>,
  val items: List<T>,
) : Function1<Int, Any?> {
  /**
   * Keys must be unique across items, and the index must be within items.
   */
  override fun invoke(index: Int): Any? = key(items[index])
}
