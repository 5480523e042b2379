/*
 * Shows a Material 3 Text whose layout direction, default alignment and style all come from the
 * text itself and the given app language.
 */
package tech.brarerix.tekliname.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MessageTextDirection
import tech.brarerix.tekliname.ui.theme.resolveAppTextStyle

/**
 * An explicit textAlign overrides the alignment of the resolved direction; expandToFullWidth adds
 * fillMaxWidth after the caller's modifier, so alignment acts across the whole available width.
 */
@Composable
fun AppText(
    text: String,
    language: AppLanguage,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    expandToFullWidth: Boolean = false,
) {
    // Layout direction and alignment follow the script of the text itself
    val direction = MessageTextDirection.resolve(text, language)
    // The passed style is only a base, which resolveAppTextStyle may change for the language and
    // the content of the text.
    val resolvedStyle = resolveAppTextStyle(
        language = language,
        input = text,
        baseStyle = style,
    )
    // Providing LocalLayoutDirection around the Text makes Start and End alignment follow the
    // resolved direction, not the direction around it.
    CompositionLocalProvider(LocalLayoutDirection provides direction.layoutDirection) {
        Text(
            text = text,
            modifier = if (expandToFullWidth) modifier.fillMaxWidth() else modifier,
            textAlign = textAlign ?: direction.textAlign,
            overflow = overflow,
            maxLines = maxLines,
            style = resolvedStyle,
        )
    }
}
