/*
 * Shows a sort option's menu label, taking the label text for the given language and passing that
 * language on to ThemedText.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceSort
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun ServiceSortMenuLabel(sort: ServiceSort, language: AppLanguage) {
    ThemedText(sort.label(language), language = language)
}
