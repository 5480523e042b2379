package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.ui.RemoteImage

private class BookImagePreviewPagerContent(
    private val urls: List<String>,
) : Function4<PagerScope, Int, Composer?, Int, Unit> {
    /**
     * urls[page] throws IndexOutOfBoundsException unless the pager's page count stays within
     * urls.size.
     */
    override fun invoke(scope: PagerScope, page: Int, composer: Composer?, bits: Int) {
        RemoteImage(
            imageUrl = urls[page],
            modifier = Modifier.fillMaxSize(),
            contentDescription = null,
        )
    }
}
