/*
 * Holds a language and, when invoked with a RowScope like a row content lambda, shows the common
 * no string via L10nText in that language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class MyWaitlistNoTextLabel(
    private val language: AppLanguage,
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        L10nText(R.string.common_no, language = language)
    }
}
