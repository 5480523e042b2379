package tech.brarerix.tekliname.feature.services

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage

/**
 * 底部次按钮：用 [phone] 打开拨号界面（ACTION_DIAL）。remember onClick 回调。
 */
@Composable
internal fun CallButton(
    context: Context,
    phone: String,
    language: AppLanguage,
) {
    // Keyed only on context and phone, since language affects the label and not the handler.
    val onCall =
        remember(context, phone) {
            {
                // ACTION_DIAL only prefills the dialer, so no call permission is needed.
                try {
                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
                } catch (_: ActivityNotFoundException) {
                }
            }
        }
    // Wraps its label: in DetailBottomBar the book button beside it takes the rest of the row.
    OutlinedButton(onClick = onCall) {
        ConsultButtonContent(language)
    }
}
