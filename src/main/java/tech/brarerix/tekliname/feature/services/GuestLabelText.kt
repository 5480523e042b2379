/*
 * Renders a caller-supplied string through ThemedText unchanged, forwarding the language; no text
 * is chosen or translated here.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class GuestLabelText(
    private val guestLabel: String,
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ThemedText(guestLabel, language = language)
    }
}
