/*
 * Wraps a tab's localized label as an object implementing @Composable () -> Unit, so it can be
 * passed wherever such a lambda is expected.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class ServiceDetailTabLabel(
    private val tab: ServiceDetailTab,
    private val language: AppLanguage
) : @Composable () -> Unit {
    @Composable override operator fun invoke() {
        ThemedText(tab.label(language), language = language)
    }
}
