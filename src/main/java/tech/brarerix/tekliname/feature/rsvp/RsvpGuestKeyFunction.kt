/*
 * Maps a list index to its item's key using the given key function.
 */
package tech.brarerix.tekliname.feature.rsvp

internal class RsvpGuestKeyFunction(
  private val key: (Any?) -> Any,
  private val items: List<*>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
