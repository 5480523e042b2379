/*
 * Renders the batch preview button's label as a ThemedText, choosing one of two fixed strings by
 * the app language.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** Label of the batch preview button, in Uyghur or Chinese. */
internal class BatchLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Only AppLanguage.UG selects the first string, and any other language gets the second.
        // The same language is also passed on to ThemedText.
        ThemedText(
            if (language == AppLanguage.UG) {
                "\u062a\u0648\u067e \u06be\u0627\u0633\u0649\u0644\u0644\u0627\u0634"
            } else {
                "\u6279\u91cf\u751f\u6210\u9884\u89c8"
            },
            language = language,
        )
    }
}
