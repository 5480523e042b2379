/*
 * Saves captured ID card bytes as a JPEG file, then hands that file with the side name to
 * uploadIdCard.
 */
package tech.brarerix.tekliname.feature.partner

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.ui.writeJpegBytes

private suspend fun uploadIdCardSide(uploadSide: String, context: Context, bytes: ByteArray, scope: CoroutineScope, onFrontOcr: suspend (File) -> Unit, onFrontChange: (String) -> Unit, onBackChange: (String) -> Unit, uploadingSide: MutableState<String?>, api: TekliNameApi) {
    // The write runs on Dispatchers.IO and is awaited, so uploadIdCard only receives a fully
    // written file prefixed idcard_.
    val file: File = withContext(Dispatchers.IO) {
        writeJpegBytes(context, bytes, "idcard_")
    }
    uploadIdCard(scope, onFrontOcr, onFrontChange, onBackChange, context, uploadingSide, api, file, uploadSide)
}
