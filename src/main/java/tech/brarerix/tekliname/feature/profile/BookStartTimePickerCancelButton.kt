package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class BookStartTimePickerCancelButton(private val language: AppLanguage) : Function3<RowScope, Composer?, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer?, bits: Int) {
        // Unlike the image-preview cancel label, this keeps the default text style instead of
        // white.
        L10nText(resId = R.string.common_cancel, language = language)
    }
}
