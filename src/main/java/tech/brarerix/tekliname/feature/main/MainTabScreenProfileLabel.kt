/*
 * Gives the profile tab label as a composable lambda. It shows the tab_profile string in the
 * chosen language with the theme's labelMedium style.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal fun MainTabScreenProfileLabel(
    language: AppLanguage,
): @Composable () -> Unit = {
    L10nText(
        resId = R.string.tab_profile,
        language = language,
        style = MaterialTheme.typography.labelMedium,
    )
}
