/*
 * Shows a small status line under the phone input: a looking-up message while the lookup flag is
 * set, otherwise the caller's hint resource, and nothing when neither applies.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
fun ManualGiftPhoneLookupHint(
    language: AppLanguage,
    phoneLookupHintRes: Int?,
    isLookingUpPhone: MutableState<Boolean>,
) {
    // The in-progress flag takes priority, so a stale hint stays hidden during a lookup.
    if (isLookingUpPhone.value) {
        L10nText(
            resId = R.string.manual_gift_phone_looking_up,
            style = MaterialTheme.typography.labelSmall,
            language = language,
        )
    } else if (phoneLookupHintRes != null) {
        L10nText(
            resId = phoneLookupHintRes,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            language = language,
        )
    }
}
