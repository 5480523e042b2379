/*
 * Renders a full-width button that, when tapped, passes the merchant's phone number to the system
 * dialer. The button's icon and localized label come from MerchantDetailCallButtonContent, which
 * runs inside the button's row scope.
 */
package tech.brarerix.tekliname.feature.merchants

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun MerchantCallButton(
    context: Context,
    phone: String,
    language: AppLanguage,
) {
    Button(
        onClick = {
            dialPhone(
                context = context,
                phone = phone
            )
        },
        modifier = Modifier.fillMaxWidth()
    ) {
        MerchantDetailCallButtonContent(language)
    }
}

// Opens the dialer with the number filled in; the user still has to place the call
private fun dialPhone(context: Context, phone: String) {
    try {
        // The number goes into a tel: URI unchanged. If no app handles the dial action, the
        // exception is caught and the tap does nothing.
        context.startActivity(Intent("android.intent.action.DIAL", Uri.parse("tel:$phone")))
    } catch (_: ActivityNotFoundException) {
    }
}
