/*
 * Draws a fixed sample date as WText; the text is the same for every language, though WText still
 * receives the language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage

class WallProgramJoinBirthdayPlaceholder(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        WText("1990-05-01", language)
    }
}
