/*
 * Turns a per-item contentType function into one indexed by list position.
 */
package tech.brarerix.tekliname.feature.invitations

class OrderContentTypeLambda<T>(
  val contentType: (T) -> Any?,
  val items: List<T>,
) : (Int) -> Any? {
  override operator fun invoke(position: Int): Any? = contentType(items[position])
}
