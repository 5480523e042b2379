/*
 * Button content that shows the common OK string, localized for the given app language through
 * L10nText.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class OkButtonContent(
    private val language: AppLanguage
) {
    /**
     * The RowScope receiver is accepted but not used.
     */
    @Composable operator fun invoke(scope: RowScope) {
        L10nText(R.string.common_ok, language = language)
    }

}
