/*
 * Maps a position to key(items[position]); bad positions throw IndexOutOfBoundsException.
 */
package tech.brarerix.tekliname.feature.invitations

class OrderKeyLambda<T>(
  val key: (T) -> Any,
  val items: List<T>,
) : (Int) -> Any {
  override operator fun invoke(position: Int): Any = key(items[position])
}
