package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

// Label content of the first OK text button on the order detail screen.
internal class OrderDetailScreenOk3(
    private val language: AppLanguage,
) {
    /**
     * As a RowScope extension operator, an instance can be invoked directly inside a button's row
     * content block.
     */
    @Composable
    operator fun RowScope.invoke() {
        L10nText(R.string.common_ok, language = language)
    }
}
