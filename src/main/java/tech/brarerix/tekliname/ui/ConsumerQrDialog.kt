package tech.brarerix.tekliname.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage

/** The three colours of the pass card at [index], cycling through a fixed palette. */
fun homePassGradient(index: Int): List<Color> {
    val palette = listOf(
        listOf(0xFF1F4F4F, 0xFF336666, 0xFF5EB3B3),
        listOf(0xFF1A3A52, 0xFF2B5876, 0xFF6BA3C7),
        listOf(0xFF3D2F66, 0xFF5B4B8A, 0xFF9B7EC8),
        listOf(0xFF123528, 0xFF1B4D3E, 0xFF4FA882),
        listOf(0xFF5C2E2E, 0xFF8B4545, 0xFFD4846A),
    )
    return palette[Math.floorMod(index, palette.size)].map { Color(it) }
}

/** A QR code for [text], drawn black on white. */
fun qrBitmap(text: String, sizePx: Int = 512): Bitmap {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, sizePx, sizePx)
    val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
    for (x in 0 until sizePx) for (y in 0 until sizePx) {
        bitmap.setPixel(x, y, if (matrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
    }
    return bitmap
}

/** An image sent as a data URL or bare base64, or null when it can't be read. */
fun dataUrlBitmap(dataUrl: String?): Bitmap? = runCatching {
    val base64 = dataUrl?.substringAfter("base64,", dataUrl)?.trim().orEmpty()
    if (base64.isEmpty()) return null
    val bytes = Base64.decode(base64, Base64.DEFAULT)
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}.getOrNull()

/** A code to show at the counter: title, QR of [payload] (or of [code]) and the code in text. */
@Composable
fun ConsumerQrDialog(
    title: String,
    code: String,
    payload: String,
    language: AppLanguage,
    onDismiss: () -> Unit,
    codeLabel: String,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { L10nText(R.string.common_ok, language = language) } },
        title = { ThemedText(title, language = language) },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                val bitmap = remember(payload, code) { qrBitmap(payload.ifBlank { code }) }
                Image(bitmap.asImageBitmap(), contentDescription = null, modifier = Modifier.size(220.dp))
                ThemedText(codeLabel, language = language, style = MaterialTheme.typography.labelMedium)
                ThemedText(code, language = language, fontWeight = FontWeight.Bold)
            }
        },
    )
}
