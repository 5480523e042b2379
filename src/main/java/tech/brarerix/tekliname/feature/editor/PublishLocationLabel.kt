/*
 * Wraps a language as a composable function object that shows the localized publish location
 * prompt through L10nText.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class PublishLocationLabel(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        L10nText(R.string.editor_publish_location_choose, language = language)
    }
}
