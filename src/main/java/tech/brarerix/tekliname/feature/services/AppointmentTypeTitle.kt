/*
 * Renders an appointment type's title as themed text, taking the text from the type's displayTitle
 * for the given language.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MerchantAppointmentTypeDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun AppointmentTypeTitle(
    type: MerchantAppointmentTypeDto,
    language: AppLanguage,
) {
    ThemedText(text = type.displayTitle(language), language = language)
}
