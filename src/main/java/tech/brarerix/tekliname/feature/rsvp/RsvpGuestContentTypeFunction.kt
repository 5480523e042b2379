/*
 * Maps a list index to its item's content type using the given function.
 */
package tech.brarerix.tekliname.feature.rsvp

internal class RsvpGuestContentTypeFunction(
  private val contentType: (Any?) -> Any?,
  private val items: List<*>,
) : (Int) -> Any?
  {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
