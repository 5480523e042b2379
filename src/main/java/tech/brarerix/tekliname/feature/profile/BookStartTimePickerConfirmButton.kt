package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class BookStartTimePickerConfirmButton(private val language: AppLanguage) : Function3<RowScope, Composer?, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer?, bits: Int) {
        // The label uses the shared ai_confirm_ok resource rather than a picker-specific string.
        L10nText(resId = R.string.ai_confirm_ok, language = language)
    }
}
