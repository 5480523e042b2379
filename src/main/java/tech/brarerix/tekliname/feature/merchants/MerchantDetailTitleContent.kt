/*
 * Shows the merchant's name for the chosen language in the title slot. While the detail is still
 * null it shows an empty string, and it updates once the state is filled.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MerchantDetailDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun MerchantDetailTitleContent(
    language: AppLanguage,
    detail: MutableState<MerchantDetailDto?>,
) {
    ThemedText(
        detail.value?.displayName(language).orEmpty(),
        language = language
    )
}
