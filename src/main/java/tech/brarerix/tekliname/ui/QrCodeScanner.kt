package tech.brarerix.tekliname.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.atomic.AtomicInteger

/** The scan intent of the ZXing barcode scanner app; its result carries [SCAN_RESULT]. */
const val SCAN_ACTION = "com.google.zxing.client.android.SCAN"
const val SCAN_RESULT = "SCAN_RESULT"

private val scanRequests = AtomicInteger()

/**
 * Starts a QR scan in a scanner app and hands its text to [onResult]: null when the scan is
 * cancelled or no scanner is installed.
 */
fun launchQrCodeScanner(context: Context, onResult: (String?) -> Unit) {
    val activity = context.findComponentActivity() ?: return onResult(null)
    var launcher: ActivityResultLauncher<Intent>? = null
    launcher = activity.activityResultRegistry.register(
        "qr_scan_${scanRequests.incrementAndGet()}",
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        launcher?.unregister()
        val text = if (result.resultCode == Activity.RESULT_OK) result.data?.getStringExtra(SCAN_RESULT) else null
        onResult(text)
    }
    val intent = Intent(SCAN_ACTION).putExtra("SCAN_MODE", "QR_CODE_MODE")
    try {
        launcher.launch(intent)
    } catch (_: ActivityNotFoundException) {
        launcher.unregister()
        onResult(null)
    }
}

private tailrec fun Context.findComponentActivity(): ComponentActivity? = when (this) {
    is ComponentActivity -> this
    is ContextWrapper -> baseContext.findComponentActivity()
    else -> null
}
