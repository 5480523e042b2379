package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.PriceDisplay
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.UserProfileStats
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Avatar, name and phone of the signed-in user (a login prompt otherwise), then the counts of
 * invitations and orders and the wallet balance; the VGift row only when any was sent or received.
 */
@Composable
internal fun ProfileHeaderCard(
    user: UserProfileDto?,
    language: AppLanguage,
    stats: UserProfileStats,
    statsLoading: Boolean,
    onProfileEdit: () -> Unit,
    onOpenWallet: () -> Unit,
    onRequestLogin: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = if (user == null) onRequestLogin else onProfileEdit),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                RemoteImage(url = MediaUrl.absolute(user?.avatar), modifier = Modifier.size(64.dp).clip(CircleShape))
                Column(modifier = Modifier.weight(1f)) {
                    ThemedText(
                        text = user?.resolvedDisplayName()
                            ?: WeddingPlanStringRes.get(R.string.auth_login, language),
                        language = language,
                        modifier = Modifier.testTag("profile.name"),
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    user?.phone?.takeIf { it.isNotBlank() }?.let { phone ->
                        ThemedText(text = phone, language = language, style = MaterialTheme.typography.bodySmall)
                    }
                }
                if (statsLoading) CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
            if (user == null) return@Column
            Row(modifier = Modifier.fillMaxWidth()) {
                StatCell(
                    value = stats.invitationCount.toString(),
                    label = WeddingPlanStringRes.get(R.string.profile_stat_invitations, language),
                    language = language,
                    modifier = Modifier.weight(1f),
                )
                StatCell(
                    value = stats.orderCount.toString(),
                    label = WeddingPlanStringRes.get(R.string.profile_stat_orders, language),
                    language = language,
                    modifier = Modifier.weight(1f),
                )
                StatCell(
                    value = PriceDisplay.yuan(stats.balance).orEmpty(),
                    label = WeddingPlanStringRes.get(R.string.profile_stat_balance, language),
                    language = language,
                    modifier = Modifier.weight(1f).clickable(onClick = onOpenWallet).testTag("profile.balance"),
                )
            }
            if (stats.showsVgiftRow) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    StatCell(
                        value = stats.vgiftSentCount.toString(),
                        label = WeddingPlanStringRes.get(R.string.profile_stat_vgift_sent, language),
                        language = language,
                        modifier = Modifier.weight(1f),
                    )
                    StatCell(
                        value = stats.vgiftReceivedCount.toString(),
                        label = WeddingPlanStringRes.get(R.string.profile_stat_vgift_received, language),
                        language = language,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

@Composable
private fun StatCell(value: String, label: String, language: AppLanguage, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        ThemedText(text = value, language = language, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        ThemedText(text = label, language = language, style = MaterialTheme.typography.labelSmall)
    }
}
