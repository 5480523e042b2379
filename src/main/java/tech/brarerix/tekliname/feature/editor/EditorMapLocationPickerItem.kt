/*
 * Draws one row of a lazy list of nearby places as a full-width text button. Clicking it hands the
 * place to onSelect through poiSelectAction, and PoiButtonContent renders the row's label in the
 * given language.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.GeoNearbyPoiDto

internal class EditorMapLocationPickerItem(
    private val items: List<GeoNearbyPoiDto>,
    private val onSelect: (Double, Double, String, String?) -> Unit,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this lookup throws.
        val p = items[index]
        // Keyed on onSelect and p, so the click action is rebuilt only when either one changes.
        val onClick = remember(onSelect, p) { poiSelectAction(p, onSelect) }
        TextButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
        ) {
            PoiButtonContent(p, language)
        }
    }
}
