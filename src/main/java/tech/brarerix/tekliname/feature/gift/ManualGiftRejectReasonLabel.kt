/*
 * Reject-reason field label. Its Chinese text marks the reason as optional, which fits
 * submitManualGiftAction sending a blank reason as null.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun ManualGiftRejectReasonLabel(language: AppLanguage) {
    ThemedText(
        if (language == AppLanguage.UG) {
            "رەت قىلىش سەۋەبى"
        } else {
            "拒绝原因（选填）"
        },
        language = language,
    )
}
