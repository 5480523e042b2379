/*
 * Lays out the publish settings as a column of toggles for comments, gifts and virtual gifts, with
 * a gift transfer authorization hint and button placed between the gift and virtual gift toggles.
 * Every flag is a constructor value, so user actions leave only through the callbacks, and the
 * sheet changes only when its owner builds a new instance with updated values. Clicks on the
 * authorization button go out through onAuthorizeGiftTransfer, and the loading and publishing
 * state come back in as flags.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.AppText

/** 发布确认面板：评论/礼金/虚拟礼金开关 + 礼金转账授权 */
internal class PublishReviewSheetContent(
    private val language: AppLanguage,
    private val enableComment: Boolean,
    private val onEnableCommentChange: (Boolean) -> Unit,
    private val enableGift: Boolean,
    private val onEnableGiftChange: (Boolean) -> Unit,
    private val giftTransferAuthorized: Boolean,
    private val isGiftTransferAuthLoading: Boolean,
    private val isPublishing: Boolean,
    private val onAuthorizeGiftTransfer: () -> Unit,
    private val enableVirtualGift: Boolean,
    private val onEnableVirtualGiftChange: (Boolean) -> Unit,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // spacedBy puts 8dp between each pair of children, including the hint and the button when
        // they appear.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            PublishToggleRow(
                language = language,
                title = WeddingPlanStringRes.get(R.string.editor_publish_allow_comments, language),
                description = "",
                checked = enableComment,
                onCheckedChange = onEnableCommentChange,
            )
            PublishToggleRow(
                language = language,
                title = WeddingPlanStringRes.get(R.string.editor_publish_allow_gifts, language),
                description = "",
                checked = enableGift,
                onCheckedChange = onEnableGiftChange,
            )
            // Gifts need an authorized transfer account before they can be received
            if (enableGift && !giftTransferAuthorized) {
                // For example, enableGift true with giftTransferAuthorized false shows the hint
                // and the button. Once a rebuilt sheet has authorization true, both disappear
                // while the gift toggle stays on.
                AppText(
                    WeddingPlanStringRes.get(R.string.editor_gift_transfer_auth_hint, language),
                    language = language,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                    textAlign = TextAlign.Start,
                )
                // The button is disabled when either the loading or the publishing flag is true,
                // so no new authorization can start while a request or a publish is in progress.
                Button(
                    onClick = onAuthorizeGiftTransfer,
                    enabled = !isGiftTransferAuthLoading && !isPublishing,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    GiftTransferAuthButtonLabel(
                        isGiftTransferAuthLoading = isGiftTransferAuthLoading,
                        language = language,
                    )
                }
            }
            // This toggle is shown whatever the gift toggle or authorization state is.
            PublishToggleRow(
                language = language,
                title = WeddingPlanStringRes.get(R.string.editor_publish_allow_virtual_gifts, language),
                description = "",
                checked = enableVirtualGift,
                onCheckedChange = onEnableVirtualGiftChange,
            )
        }
    }
}
