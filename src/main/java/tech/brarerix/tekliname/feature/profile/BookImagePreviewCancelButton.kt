package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * The label is forced to white on bodyLarge, so it needs a dark background behind the button to
 * stay readable.
 */
private class BookImagePreviewCancelButton(private val language: AppLanguage) : Function3<RowScope, Composer?, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer?, bits: Int) {
        L10nText(
            resId = R.string.common_cancel,
            language = language,
            style = MaterialTheme.typography.bodyLarge.copy(color = Color.White),
        )
    }
}
