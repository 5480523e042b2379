/*
 * Operator invoke takes a RowScope, so an instance can be called as a row content slot. It renders
 * the common cancel string through L10nText in the stored language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class MyWaitlistCancelButtonLabel(
    private val language: AppLanguage,
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        L10nText(R.string.common_cancel, language = language)
    }
}
