/*
 * Builds the order detail top bar, creating the title and the close icon from the constructor
 * values and placing them in TopAppBar's slots.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

private class OrderDetailTopBar(
    private val language: AppLanguage,
    private val onClose: (() -> Unit)?,
) {
    /**
     * TopAppBar is experimental in Material 3, so it needs this opt-in to compile.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun OrderDetailScreenTopBar() {
        TopAppBar(
            title = { OrderDetailTitle(language).OrderDetailScreenTitle() },
            navigationIcon = { CloseNavIcon(onClose).OrderDetailCloseNavIcon() },
        )
    }
}
