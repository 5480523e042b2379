package tech.brarerix.tekliname.feature.partner

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.ui.writeJpegBytes

private suspend fun uploadSingleImage(
    context: Context,
    bytes: ByteArray,
    onUrlChange: (String) -> Unit,
    uploading: MutableState<Boolean>,
    api: TekliNameApi,
) {
    // Write the picked image bytes to a file off the main thread before uploading it
    val file = withContext(Dispatchers.IO) { writeJpegBytes(context, bytes, "partner_upload_") }
    // Called only after the IO write has finished, back in the caller's coroutine context, so
    // uploadLicense always receives the fully written file.
    uploadLicense(context, file, onUrlChange, { uploading.value = it }, api)
}
