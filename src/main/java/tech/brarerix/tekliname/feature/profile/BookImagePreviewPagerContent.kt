package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.ui.RemoteImage

/** One page of the booking screen's image preview pager. */
@Composable
internal fun BookImagePreviewPage(url: String) {
    RemoteImage(
        url = url,
        modifier = Modifier.fillMaxSize(),
    )
}
