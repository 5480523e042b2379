/*
 * Supplies the top bar's favorite button for signed-in users and sends each tap to toggleFavorite
 * along with the shared detail, favorite, in-flight and error states. These MutableState holders
 * are passed by reference, so toggleFavorite can update them in place. The button and its icon
 * then recompose from the new values.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceDetailDto
import tech.brarerix.tekliname.core.network.TekliNameApi

@Composable
internal fun ServiceDetailTopBarActions(
    isLoggedIn: Boolean,
    scope: CoroutineScope,
    api: TekliNameApi,
    serviceId: Int,
    language: AppLanguage,
    detail: MutableState<ServiceDetailDto?>,
    isTogglingFavorite: MutableState<Boolean>,
    isFavorited: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
) {
    // Signed-out users get no favorite action at all, so toggleFavorite is only reached here with
    // isLoggedIn set to true.
    if (isLoggedIn) {
        // The state holders are not keys. They are read through their references when the button
        // is tapped, so the cached lambda sees current values as long as the same holders are
        // passed in.
        val onClick = remember(scope, api, serviceId, language) {
            {
                toggleFavorite(
                    isLoggedIn = isLoggedIn,
                    scope = scope,
                    detail = detail,
                    isTogglingFavorite = isTogglingFavorite,
                    api = api,
                    serviceId = serviceId,
                    language = language,
                    isFavorited = isFavorited,
                    errorMessage = errorMessage,
                )
            }
        }
        IconButton(
            onClick = onClick,
            // Disabled while a toggle is in flight or before the detail has loaded
            enabled = !isTogglingFavorite.value && detail.value != null,
        ) { ServiceDetailFavoriteIconContent(isFavorited = isFavorited) }
    }
}
