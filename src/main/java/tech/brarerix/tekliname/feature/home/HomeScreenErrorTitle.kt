/*
 * Shows the home error title as themed text, using one fixed string when the language is UG and a
 * second fixed string for any other language.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class HomeScreenErrorTitle(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(
            if (language == AppLanguage.UG) "\u062e\u0627\u062a\u0627\u0644\u0649\u0642" else "\u9519\u8bef",
            language = language
        )
    }
}
