/*
 * Renders the feed_all string resource, resolved for the language given at construction, as themed
 * text in that same language.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.ThemedText

internal class FeedAllLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(WeddingPlanStringRes.get(R.string.feed_all, language), language = language)
    }
}
