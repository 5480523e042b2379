/*
 * Shows the filled share icon, with an accessibility content description chosen by app language:
 * one fixed string for AppLanguage.UG and a different fixed string for all other languages.
 */
package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

internal class RsvpManageShareIcon(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke() {
        // The else branch covers every non-UG language, including any AppLanguage value added
        // later.
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = if (language == AppLanguage.UG) {
                "\u0686\u0649\u0642\u0649\u0631\u0649\u0634"
            }
            else {
                "\u5BFC\u51FA"
            }
        )
    }
}
