/*
 * Shows the shared OK string resource in the given app language as the content of a RowScope slot.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class WeddingPlanBoardOkText(
    private val language: AppLanguage
) {
    @Composable
    operator fun RowScope.invoke() {
        L10nText(R.string.common_ok, language = language)
    }

}
