/*
 * Shows a location tip banner as a lazy-list item. When the banner's callback fires, it asks for
 * coarse and fine location permissions through a launcher that the caller creates and passes in.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage

// =================== LocationBanner ===================
internal class MerchantsListScreenLocationBanner(
    val language: AppLanguage,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
) {
    @Composable
    fun LazyItemScope.Content() {
        LocationTipBanner(language) {
            // Both permissions are requested in one launch, and the callback the launcher was
            // registered with gets a map from permission name to whether it was granted.
            locationPermissionLauncher.launch(
                arrayOf(
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION",
                )
            )
        }
    }
}
