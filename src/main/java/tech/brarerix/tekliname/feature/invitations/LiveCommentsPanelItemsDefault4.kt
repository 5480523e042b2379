/*
 * Renders one comment of the live comments panel as a lazy-list row: invoke reads the item at an
 * index, picks a display name, and builds one annotated line whose part order follows the
 * comment's text direction. Each part goes through appendPart, which sets the color, the weight
 * and, for Arabic-script text, the Uyghur font. The line is then placed in a width-capped glass
 * surface blurred against blurTarget.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import eightbitlab.com.blurview.BlurTarget

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MessageTextDirection
import tech.brarerix.tekliname.core.font.UyghurFontRegistry
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.ui.LiveGlassOverlay
import tech.brarerix.tekliname.ui.LiveGlassSurface

/**
 * Row content for `items(...)` in the live comments panel: renders the
 * comment at `index` as a glass bubble holding the author's name and the
 * comment body.
 */
class LiveCommentsPanelItemsDefault4(
    private val items: List<Any?>,
    private val language: AppLanguage,
    private val blurTarget: BlurTarget?,
)
{
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    )
    {
        // Every item must be an InvitationCommentItemDto and index must be in range, otherwise the
        // cast or the list access throws.
        val c = items[index] as InvitationCommentItemDto
        val guestLabel = WeddingPlanStringRes.get(R.string.live_room_guest, language)
        // Blank names fall back to the localized guest label: "  Ali " becomes "Ali", while null
        // or "   " becomes the guest label.
        val raw = c.userName?.trim()?.takeIf { it.isNotEmpty() } ?: guestLabel
        val style = MaterialTheme.typography.labelSmall.copy(fontSize = 12.sp)
        // copy replaces the packed alpha with 0.95; this color is shared by the name and the
        // separator, while the body is drawn in white.
        val row = Color(4290438909L).copy(alpha = 0.95f)
        val line = buildAnnotatedString {
            // Direction is resolved from the comment body only, so the script of the name never
            // changes the part order.
            if (MessageTextDirection.resolve(c.content, language) == MessageTextDirection.RTL) {
                // RTL comment: body first, name after
                appendPart(language, style, this, c.content, Color.White)
                appendPart(language, style, this, ": ", row)
                appendPart(language, style, this, raw, row, true)
            } else {
                appendPart(language, style, this, raw, row, true)
                appendPart(language, style, this, ": ", row)
                appendPart(language, style, this, c.content, Color.White)
            }
        }
        // Bubble width is capped at 260dp, so long comments wrap inside it rather than widening
        // the row.
        LiveGlassSurface(
            target = blurTarget,
            modifier = Modifier.widthIn(max = 260.dp),
            overlay = LiveGlassOverlay.Badge,
        ) {
            // Alignment comes from the same resolve call as the part order above, and text beyond
            // two lines is ellipsized.
            Text(
                text = line,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp),
                fontSize = 12.sp,
                textAlign = MessageTextDirection.resolve(c.content, language).textAlign,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}

/** Appends [text] to [builder] in [color] (semi-bold when [bold]); Arabic-script text gets the Uyghur font. */
internal fun appendPart(
    language: AppLanguage,
    style: TextStyle,
    builder: AnnotatedString.Builder,
    text: String,
    color: Color,
    bold: Boolean = false,
) {
    // The font is chosen per part, so a Latin name next to an Arabic-script body keeps the style's
    // own font family.
    val family = if (MessageTextDirection.shouldUseUyghurFont(text, language)) UyghurFontRegistry.fontFamily else null
    builder.withStyle(
        SpanStyle(
            color = color,
            fontSize = style.fontSize,
            fontWeight = if (bold) FontWeight.SemiBold else style.fontWeight,
            fontFamily = family ?: style.fontFamily,
        ),
    ) { append(text) }
}
