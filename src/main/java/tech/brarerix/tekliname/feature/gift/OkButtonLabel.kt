/*
 * Button label that shows the common_ok string resource through L10nText in the given language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/** 对话框 OK 按钮文字. */
internal class OkButtonLabel(
    private val language: AppLanguage,
) {
    /**
     * The RowScope context means this can only be invoked inside a row-scoped lambda, such as a
     * button's content. The scope itself is never used.
     */
    @Composable
    context(_: RowScope)
    operator fun invoke() {
        L10nText(
            resId = R.string.common_ok,
            language = language,
        )
    }
}
