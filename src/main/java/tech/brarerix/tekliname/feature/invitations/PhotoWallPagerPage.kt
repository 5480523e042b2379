package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.models.PhotoWallItemDto

/**
 * One page of the gallery pager: shows the photo at the given page as a
 * [ZoomablePhotoPage]. Tapping the photo toggles the chrome, and hiding the
 * chrome also closes the info panel.
 */
internal class PhotoWallPagerPage(
    private val photos: List<PhotoWallItemDto>,
    private val isLoggedIn: Boolean,
    private val onToggleLike: (Int) -> Unit,
    private val onNeedLogin: () -> Unit,
    private val chromeVisible: MutableState<Boolean>,
    private val showInfo: MutableState<Boolean>
) {

  /**
   * page must be a valid index into photos, or photos[page] throws. The like callback gets the
   * photo's id, not the page index.
   */
  @Composable
  fun Content(pagerScope: PagerScope, page: Int) {
    ZoomablePhotoPage(
        dto = photos[page],
        isLoggedIn = isLoggedIn,
        chromeVisible = chromeVisible.value,
        onToggleLike = { onToggleLike(photos[page].id) },
        onNeedLogin = onNeedLogin,
        onTap = {
          chromeVisible.value = !chromeVisible.value
          if (!chromeVisible.value) showInfo.value = false
        }
    )
  }
}
