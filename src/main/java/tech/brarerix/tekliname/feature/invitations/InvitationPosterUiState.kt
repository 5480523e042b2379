/*
 * Immutable poster screen state: source URL, decoded bitmap, loading flag, error text and
 * gallery-save result.
 */
package tech.brarerix.tekliname.feature.invitations

import android.graphics.Bitmap

data class InvitationPosterUiState(
    val posterUrl: String? = null,
    val bitmap: Bitmap? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val didSaveToGallery: Boolean = false
)
