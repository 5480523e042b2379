/*
 * Shows the recommendation tip banner in the given language as one item of a lazy list.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

private class WeddingPlanRecommendTipItem(private val language: AppLanguage) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        RecommendTipBanner(language = language)
    }
}
