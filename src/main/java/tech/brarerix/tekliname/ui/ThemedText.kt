package tech.brarerix.tekliname.ui

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.theme.uyghurTextStyle

/**
 * Plain text in the app language's style: Uyghur text gets the Uyghur font and size scale of the
 * theme. [singleLine] keeps it to one line; [forceMaxLines] makes it always take [maxLines] lines,
 * so cards in a row line up; [bidiIsolate] keeps user text of the other direction from reordering
 * its neighbours.
 */
@Composable
fun ThemedText(
    text: String,
    modifier: Modifier = Modifier,
    language: AppLanguage = LocalAppLanguage.current,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    singleLine: Boolean = false,
    forceMaxLines: Boolean = false,
    bidiIsolate: Boolean = false,
) {
    val lines = if (singleLine) 1 else maxLines
    Text(
        text = if (bidiIsolate) "\u2068$text\u2069" else text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = lines,
        minLines = if (forceMaxLines && lines != Int.MAX_VALUE) lines else 1,
        style = uyghurTextStyle(language, style),
    )
}
