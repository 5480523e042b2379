/*
 * Shows a translucent, localized hint over the comment input only while the state's comment text
 * is empty, stacking it under the caller-supplied field content in one full-width Box.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun InvitationLiveRoomCommentField(
    state: InvitationLiveRoomUiState,
    language: AppLanguage,
    inner: @Composable () -> Unit,
) {
    Box(modifier = Modifier.fillMaxWidth()) {
        if (state.commentInput.isEmpty()) {
            L10nText(
                R.string.live_room_comment_hint,
                language = language,
                color = Color.White.copy(alpha = 0.45f),
                fontSize = 15.sp,
            )
        }
        // Drawn after the hint so the field content sits on top of it.
        inner()
    }
}
