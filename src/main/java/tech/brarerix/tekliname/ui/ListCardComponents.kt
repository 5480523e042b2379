/*
 * Compose pieces for list cards: a red claim chip, an icon-and-value stat, a dark "H5" badge and a
 * cover thumbnail. Text goes through ThemedText with an AppLanguage, which is passed in, defaulted
 * from LocalAppLanguage, or read from it directly. The pieces share no state and draw only from
 * their arguments and the theme.
 */
package tech.brarerix.tekliname.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.CouponClaimBadgeInfo

private val ClaimBadgeRed = Color(0xFFC44A3A)

/** 领券标签：红色背景，紧急时不透明，否则略微透明。 */
@Composable
fun CouponClaimChip(
    info: CouponClaimBadgeInfo,
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    val bg = if (info.urgent) ClaimBadgeRed else ClaimBadgeRed.copy(alpha = 0.94f)
    // The background comes before the padding, so the rounded fill covers the padded area.
    // Swapping the two would shrink the fill to the text bounds.
    ThemedText(
        text = info.text,
        modifier = modifier
            .background(bg, RoundedCornerShape(6.dp))
            .padding(horizontal = 7.dp, vertical = 4.dp),
        language = language,
        style = MaterialTheme.typography.labelSmall,
        color = Color.White,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Shows a small decorative icon (no content description) next to a one-line value. Overflow is
 * clipped rather than ellipsized.
 */
@Composable
fun ListCardStat(icon: ImageVector, value: String, modifier: Modifier = Modifier, language: AppLanguage = LocalAppLanguage.current) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // The icon uses the same onSurfaceVariant color as the value text, so the pair reads as
        // one unit.
        Icon(icon, null, Modifier.size(14.dp), MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.width(3.dp))
        ThemedText(value, maxLines = 1, overflow = TextOverflow.Clip, language = language, style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant))
    }
}

/**
 * The label is fixed, so no line limit is set. The language is read from the composition local
 * rather than taken as a parameter.
 */
@Composable
fun H5TemplateBadge(modifier: Modifier = Modifier) {
    val language = LocalAppLanguage.current
    ThemedText(
        "H5",
        modifier = modifier
            .background(Color.Black.copy(alpha = .65f), RoundedCornerShape(6.dp))
            .padding(horizontal = 7.dp, vertical = 4.dp),
        language = language,
        style = MaterialTheme.typography.labelSmall,
        color = Color.White,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * 服务列表封面：[loadRemote] 为真且 [imageUrl] 非空时加载远程图，
 * 否则用 [painterResource] 渲染本地占位 drawable。
 */
@Composable
fun ServiceListThumbnail(
    imageUrl: String?,
    loadRemote: Boolean,
    modifier: Modifier = Modifier.size(88.dp),
    cornerRadius: Int = 10,
) {
    // isNullOrBlank also smart-casts imageUrl to non-null for RemoteImage. For example, loadRemote
    // true with imageUrl "  " still shows the placeholder.
    if (loadRemote && !imageUrl.isNullOrBlank()) {
        RemoteImage(imageUrl, modifier = modifier, cornerRadius = cornerRadius)
    } else {
        // The placeholder is clipped with the same cornerRadius that RemoteImage receives, so both
        // branches share one shape. Crop fills the modifier bounds, which are 88dp square by
        // default.
        Image(
            painter = painterResource(R.drawable.service_cover_placeholder),
            contentDescription = null,
            modifier = modifier.clip(RoundedCornerShape(cornerRadius.dp)),
            contentScale = ContentScale.Crop,
        )
    }
}
