/*
 * Draws the OK label of the pass code error button from the common_ok string resource in the
 * chosen language, inside the button's RowScope.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class PassCodeErrorButtonLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        L10nText(R.string.common_ok, language = language)
    }
}
