/*
 * Shows a fixed, hard-coded prompt through ThemedText, picking one string for AppLanguage.UG and
 * another for every other language.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun AppointmentTypePlaceholder(
    language: AppLanguage,
) {
    ThemedText(
        text = if (language == AppLanguage.UG) "تاللاڭ" else "请选择",
        language = language,
    )
}
