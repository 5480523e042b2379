/*
 * Draws one page of the pass QR pager by looking up that page's item and any loaded pass data
 * stored under the item's key, then passing both to ConsumerQrDialogPage with a gradient chosen
 * from the page index.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.homePassGradient

internal class HomePassPagerPage(
    private val items: List<HomePassCodeItem>,
    private val language: AppLanguage,
    private val loadedState: MutableState<Map<String, HomePassLoaded>>,
) {
    @Composable
    operator fun PagerScope.invoke(page: Int) {
        // page must be a valid index into items, or this throws.
        val item = items[page]
        // Reading loadedState.value here makes the page recompose when a new map with loaded
        // entries is set.
        val loaded = loadedState.value[homePassWalletDialogItemKey(item)]
        val colors = homePassGradient(page)
        // Until the pass is loaded, the page shows the item's own title in a loading state.
        ConsumerQrDialogPage(
            title = loaded?.title ?: item.title,
            qrValue = loaded?.code.orEmpty(),
            imageDataUrl = loaded?.imageDataUrl,
            payload = loaded?.payload,
            gradient = colors,
            language = language,
            passCodeLabel = loaded?.passLabel,
            passCodeTip = loaded?.tip,
            isLoading = loaded == null,
        )
    }
}
