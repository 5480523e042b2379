/*
 * Describes one gallery entry. A non-blank motionUrl marks it as a Live Photo, and a Live Photo is
 * never treated as animated.
 */
package tech.brarerix.tekliname.feature.invitations

data class MediaGalleryItem(
  val id: String,
  val url: String,
  val isVideo: Boolean,
  val caption: String? = null,
  /** Live Photo 的动态部分地址；非空时视为 Live Photo */
  val motionUrl: String? = null,
) {
  val isLivePhoto: Boolean
    get() = !motionUrl.isNullOrBlank()

  val isLikelyAnimated: Boolean
    get() {
      if (isLivePhoto) return false
      val u = url.lowercase()
      // This is a substring test, so "a.GIF?v=2" also counts.
      return u.contains(".gif") || u.contains(".webp")
    }
}
