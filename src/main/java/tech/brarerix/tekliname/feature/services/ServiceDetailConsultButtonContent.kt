/*
 * Renders a full-width outlined button that opens the device dialer with the given phone number
 * filled in, labelled with an icon and localized text.
 */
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

@Composable
internal fun ServiceDetailConsultButtonContent(context: Context, phone: String, language: AppLanguage) {
    // Keyed only on context and phone, because language affects just the label and not the dial
    // action.
    val onClick = remember(context, phone) {
        {
            // ACTION_DIAL only fills in the number and the user still places the call, so no call
            // permission is needed.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No app on this device can handle the dial request.
            }
        }
    }
    OutlinedButton(onClick = { onClick() }, modifier = Modifier.fillMaxWidth()) {
        ServiceDetailConsultLabelContent(language = language)
    }
}
