/*
 * Draws a small icon, tinted with the brand colour, that shows the catalog view mode held in a
 * MutableState shared with the caller. A list icon appears when the mode is LARGE, and a module
 * icon appears for any other mode. The text read out for accessibility depends on the language.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ViewList
import androidx.compose.material.icons.filled.ViewModule
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.CatalogViewMode

// =================== ViewModeIcon ===================
internal class MerchantsListScreenViewModeIcon(
    private val language: AppLanguage,
    private var viewModeDelegate: MutableState<CatalogViewMode>,
) {
    /**
     * Because this property delegates to the MutableState, each read in Content goes through the
     * state, so the icon recomposes whenever another holder of that state changes the mode.
     */
    private val viewMode by viewModeDelegate
    @Composable
    fun Content() {
        Icon(
            imageVector = if (viewMode == CatalogViewMode.LARGE) Icons.Default.ViewList else Icons.Default.ViewModule,
            contentDescription = if (language == AppLanguage.UG) "كۆرۈنۈش ئالماشتۇرۇش" else "切换视图",
            modifier = Modifier.size(18.dp),
            tint = colorResource(R.color.brand_primary),
        )
    }
}
