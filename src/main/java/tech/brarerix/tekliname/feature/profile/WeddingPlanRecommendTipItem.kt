package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage

private class WeddingPlanRecommendTipItem(private val language: AppLanguage) : Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer?, bits: Int) {
        // The banner takes only the language, with no click or dismiss state passed in.
        RecommendTipBanner(language = language)
    }
}
