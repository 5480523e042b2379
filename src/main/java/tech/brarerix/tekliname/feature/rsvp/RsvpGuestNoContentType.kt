package tech.brarerix.tekliname.feature.rsvp

/**
 * Tipe konten bawaan: semua item memakai tipe `null`.
 */
internal object RsvpGuestNoContentType : (Any?) -> Nothing?
  {
  /**
   * Every item gets null, so all items share one content type.
   */
  override fun invoke(item: Any?): Nothing? = null
}
