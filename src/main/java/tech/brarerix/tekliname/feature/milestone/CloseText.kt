/*
 * Renders a hard-coded label through ThemedText: one literal for AppLanguage.UG and another for
 * every other language.
 */
package tech.brarerix.tekliname.feature.milestone

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun CloseText(language: AppLanguage) {
    ThemedText(if (language == AppLanguage.UG) "تاقاش" else "关闭", language = language)
}
