/*
 * Supplies a cancel button's label for a Compose row, picked by the language fixed at
 * construction.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

class CancelButtonLabel(private val language: AppLanguage) {
    @Composable
    operator fun RowScope.invoke() {
        // Every language other than UG gets the second string.
        Text(if (language == AppLanguage.UG) "بىكار قىلىش" else "取消")
    }
}
