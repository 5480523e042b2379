/*
 * Builds the top bar's action icons for the merchant detail screen: a favorite toggle shown only
 * to logged-in users, and a share button. Both read the shared detail state to decide whether they
 * are enabled. The favorite button forwards each piece of mutable state to toggleFavorite, so the
 * caller owns the favorited flag, count override and error message that change there. The favorite
 * icon is drawn from the same isFavorited state the toggle receives.
 */
package tech.brarerix.tekliname.feature.merchants

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MerchantDetailDto
import tech.brarerix.tekliname.core.network.TekliNameApi

@Composable
internal fun RowScope.MerchantDetailTopBarActions(
    isLoggedIn: Boolean,
    scope: CoroutineScope,
    api: TekliNameApi,
    merchantId: Int,
    language: AppLanguage,
    context: Context,
    detail: MutableState<MerchantDetailDto?>,
    isTogglingFavorite: MutableState<Boolean>,
    isFavorited: MutableState<Boolean>,
    favoriteCountOverride: MutableState<Int?>,
    errorMessage: MutableState<String?>,
) {
    // When the user is logged out, the favorite button is not composed at all, so only the share
    // button appears.
    if (isLoggedIn) {
        IconButton(
            onClick = {
                toggleFavorite(
                    isLoggedIn = isLoggedIn,
                    scope = scope,
                    detail = detail,
                    isTogglingFavorite = isTogglingFavorite,
                    api = api,
                    merchantId = merchantId,
                    language = language,
                    isFavorited = isFavorited,
                    favoriteCountOverride = favoriteCountOverride,
                    errorMessage = errorMessage
                )
            },
            // Disabled while a toggle is in flight or before the detail has loaded
            enabled = !isTogglingFavorite.value && detail.value != null
        ) {
            MerchantDetailFavoriteIcon(isFavorited)
        }
    }

    // Sharing also needs the loaded detail, so this button stays disabled until detail.value is
    // non-null.
    IconButton(
        onClick = {
            shareMerchant(
                language = language,
                merchantId = merchantId,
                context = context,
                detail = detail
            )
        },
        enabled = detail.value != null
    ) {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = null
        )
    }
}
