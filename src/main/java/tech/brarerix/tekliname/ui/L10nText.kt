package tech.brarerix.tekliname.ui

import androidx.annotation.StringRes
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/**
 * A string resource in [language] (Uyghur from values-ug, every other language Chinese), formatted
 * with [args] when there are any, shown as [ThemedText].
 */
@Composable
fun L10nText(
    @StringRes resId: Int,
    vararg args: Any,
    language: AppLanguage,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val text = remember(resId, language, *args) { l10nString(resId, language, *args) }
    ThemedText(
        text = text,
        modifier = modifier,
        language = language,
        style = style,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = overflow,
    )
}

/** The text [L10nText] shows; formats only when [args] are given. */
fun l10nString(@StringRes resId: Int, language: AppLanguage, vararg args: Any): String =
    if (args.isEmpty()) {
        WeddingPlanStringRes.get(resId, language)
    } else {
        WeddingPlanStringRes.get(resId, language, *args)
    }
