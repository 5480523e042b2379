package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

// Label content of the second OK text button on the order detail screen.
internal class OrderDetailScreenOk4(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Same common_ok string as OrderDetailScreenOk3, resolved with the language passed at
        // construction.
        L10nText(R.string.common_ok, language = language)
    }
}
