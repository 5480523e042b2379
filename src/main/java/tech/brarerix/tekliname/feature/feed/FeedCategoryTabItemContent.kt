/*
 * Draws one tab of a category list: the tab's label above a small underline, both styled by
 * whether the tab equals the selected filter. The lazy list passes an index, which is resolved
 * against items, and a tap anywhere in the column reports that tab through onSelect. Selection is
 * not tracked here, so the caller must build the content again with a new selected value for the
 * highlight to move.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FeedCategoryFilter
import tech.brarerix.tekliname.ui.ThemedText

internal class FeedCategoryTabItemContent(
    private val items: List<FeedCategoryFilter>,
    private val selected: FeedCategoryFilter,
    private val onSelect: (FeedCategoryFilter) -> Unit,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val tab = items[index]
        // Selection uses equality, so every filter equal to selected is highlighted, including
        // duplicates.
        val isSelected = tab == selected
        // Because clickable comes before padding, the 4 dp vertical padding is part of the tap
        // area.
        Column(
            modifier =
                Modifier
                    .clickable { onSelect(tab) }
                    .padding(vertical = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The selected tab's label uses onSurface and the others use onSurfaceVariant, and
            // maxLines = 1 keeps each label to a single line.
            ThemedText(
                FeedPresentation.tabLabel(tab, language),
                language = language,
                style =
                    MaterialTheme.typography.labelLarge.copy(
                        color = if (isSelected) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                maxLines = 1,
            )
            // An unselected underline has 0 dp width but keeps its 2 dp height. Together with this
            // spacer, every tab keeps the same height, so labels do not shift when the selection
            // changes.
            Spacer(Modifier.height(5.dp))
            // Underline indicator, only visible for the selected tab.
            Box(
                Modifier
                    .width(if (isSelected) 18.dp else 0.dp)
                    .height(2.dp)
                    .background(
                        if (isSelected) BrandPrimary else Color.Transparent,
                        RoundedCornerShape(999.dp),
                    ),
            )
        }
    }
}
