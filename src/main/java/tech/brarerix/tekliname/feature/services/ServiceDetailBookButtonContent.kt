/*
 * Renders a full-width booking button that passes the loaded service detail, in the chosen
 * language, to the caller's onBook callback. The button is disabled while merchantId is null.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceDetailDto

@Composable
internal fun ServiceDetailBookButtonContent(
    item: ServiceDetailDto,
    onBook: (serviceId: Int, merchantId: Int, serviceName: String, merchantName: String, coverUrl: String?, basePrice: Double) -> Unit,
    serviceId: Int,
    merchantId: Int?,
    language: AppLanguage
) {
    // Keyed on every value the lambda captures, so a changed detail, id, language or callback
    // rebuilds it rather than reusing an old one.
    val onClick = remember(merchantId, onBook, serviceId, item, language) {
        {
            if (merchantId != null) {
                // A missing merchant name is sent as an empty string and a missing base price as
                // 0.0.
                onBook(serviceId,
                    merchantId,
                    item.displayName(language),
                    item.merchant?.displayName(language) ?: "",
                    item.coverUrl(),
                    item.basePrice ?: 0.0)
            }
            Unit
        }
    }
    Button(
        onClick = onClick,
        enabled = merchantId != null,
        modifier = Modifier.fillMaxWidth()
    ) {
        ServiceDetailBookLabelContent(language = language)
    }
}
