package tech.brarerix.tekliname.feature.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Row content that shows the localized "common_ok" string for the given language. It is used as a
 * TextButton label.
 */
internal class OkButtonLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // No format arguments are passed, so the string is shown as stored for the chosen
        // language. The RowScope receiver is never read.
        L10nText(R.string.common_ok, language = language)
    }
}
