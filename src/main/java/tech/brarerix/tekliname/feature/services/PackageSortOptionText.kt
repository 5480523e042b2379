/*
 * Renders one package sort option as themed text, showing its label in the given language.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PackageSort
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun PackageSortOptionText(
    option: PackageSort,
    language: AppLanguage
) {
    ThemedText(option.label(language), language = language)
}
