package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class WeddingPlanPayNowButton(private val language: AppLanguage) : Function3<RowScope, Composer?, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer?, bits: Int) {
        // Draws only the label text; the RowScope is unused, so no row arrangement happens here.
        L10nText(resId = R.string.wedding_plans_pay_now, language = language)
    }
}
