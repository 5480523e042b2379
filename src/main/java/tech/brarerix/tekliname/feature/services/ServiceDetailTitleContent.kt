/*
 * Shows the service name in the chosen language as the screen title, and an empty string until the
 * shared detail state holds a loaded value.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceDetailDto
import tech.brarerix.tekliname.ui.ThemedText

// MARK: - Title
@Composable
internal fun ServiceDetailTitleContent(language: AppLanguage, detail: MutableState<ServiceDetailDto?>) {
    val item = detail.value
    ThemedText(item?.displayName(language) ?: "", language = language)
}
