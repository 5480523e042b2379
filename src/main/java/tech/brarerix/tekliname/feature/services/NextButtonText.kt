/*
 * Renders a forward caption chosen from a shared MutableIntState step and the language. Unlike the
 * sibling lambdas it is a RowScope extension operator, so it can only be invoked with a RowScope
 * receiver.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class NextButtonText(
    private val language: AppLanguage,
    private val step: MutableIntState,
) {
    @Composable
    operator fun RowScope.invoke() {
        ThemedText(
            if (step.intValue == 0) {
                if (language == AppLanguage.UG) {
                    "كېيىنكى"
                } else {
                    "下一步"
                }
            } else if (language == AppLanguage.UG) {
                "جەزملەش ۋە تۆلەش"
            } else {
                "确认并支付"
            },
            language = language,
        )
    }
}
