package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// Tappable coupon row: a store-coupon label, the given text and a round badge.
@Composable
private fun ServiceDetailCouponStrip(s: String, language: AppLanguage, onClick: () -> Unit) {
    val primary = colorResource(R.color.brand_primary)
    // Clip comes before background and clickable so the fill and the touch ripple follow the
    // rounded corners; padding comes last, so the padded area is tappable too.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Padding after background keeps the text inset inside the colored chip.
        ThemedText(
            if (language == AppLanguage.UG) "دۇكان ئېتىبار" else "门店优惠",
            Modifier
                .clip(RoundedCornerShape(6.dp))
                .background(primary)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            language,
            style = MaterialTheme.typography.labelMedium,
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
        // weight(1f) gives this text the width left after the label and badge, keeping the badge
        // at the end; one line with ellipsis keeps the row height fixed for long text.
        ThemedText(
            s,
            Modifier.weight(1f),
            language,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Box(
            Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(primary),
            contentAlignment = Alignment.Center
        ) {
            // Any language other than UG gets the second string.
            Text(
                if (language == AppLanguage.UG) "ئېلىش" else "领",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}
