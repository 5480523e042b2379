/*
 * Text for the wall control screens that forwards to ThemedText in the given language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** Text of the big-screen wall pages, in the wall's language; [bold] for section titles. */
@Composable
fun WText(
    text: String,
    language: AppLanguage,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
    bold: Boolean = false,
) {
    // When bold is false, fontWeight is null, so the weight comes from style. When true, SemiBold
    // overrides it.
    ThemedText(
        text = text,
        language = language,
        style = style,
        color = color,
        fontWeight = if (bold) FontWeight.SemiBold else null,
    )
}
