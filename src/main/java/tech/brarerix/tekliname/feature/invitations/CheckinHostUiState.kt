/*
 * Holds everything the check-in host screen shows: the check-in QR code as text and as a bitmap,
 * attendance stats, loading and error.
 */
package tech.brarerix.tekliname.feature.invitations

import android.graphics.Bitmap
import tech.brarerix.tekliname.core.models.CheckinStatsPayloadDto

data class CheckinHostUiState(
    val qrcodeUrl: String? = null,
    val qrcodeBitmap: Bitmap? = null,
    val stats: CheckinStatsPayloadDto? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
