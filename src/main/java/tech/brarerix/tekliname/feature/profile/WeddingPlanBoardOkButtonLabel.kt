/*
 * Draws the localized OK label; invoke is a RowScope extension, so it can be called only inside a
 * row scope such as a button's content lambda.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class WeddingPlanBoardOkButtonLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        L10nText(R.string.common_ok, language = language)
    }
}
