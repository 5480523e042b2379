/*
 * When invoked as a composable, shows the feed_title string resource through L10nText in the
 * captured language.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class FeedScreenTitle(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        L10nText(R.string.feed_title, language = language)
    }
}
