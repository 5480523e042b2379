/*
 * Shows a full-width message, padded vertically, in the surface-variant color for when the active
 * filter leaves no wedding plans. It is a callable object that takes the lazy item scope, so a
 * list can call it as the body of a single item.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanListLabels

/**
 * Holds only the language, so the message is looked up in that language each time the item
 * composes.
 */
private class WeddingPlanEmptyFilteredItem(
  private val language: AppLanguage,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    Text(
        text = WeddingPlanListLabels.emptyFiltered(language),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 32.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
  }
}
