/*
 * Shows the shared retry string in the stored language; Content extends RowScope, so it can only
 * be called where a RowScope receiver exists, such as a Button's content.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class RetryLabel(
    private val language: AppLanguage,
) {
    @Composable
    fun RowScope.Content() {
        L10nText(R.string.common_retry, language = language)
    }
}
