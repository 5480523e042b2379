package tech.brarerix.tekliname.feature.loyalty

// Maps a list index to the content type of the item at that index.
class ItemContentTypeLookup<T> constructor(
  val contentType: Function1<T, Any?>,
  val items: List<T>,
) : Function1<Int, Any?> {
  /**
   * The index must be within items; unlike a key, the result may be null.
   */
  override fun invoke(index: Int): Any? = contentType(items[index])
}
