/*
 * Resolves the user's ordered shortcut ids against a catalog of menu entries and shows the matches
 * as a four-column grid of MenuGridCell cells. A title row with an edit button sits above the
 * grid, and the button hands control back through onEditShortcuts.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * The user's shortcuts in their kept order, four to a row; ids with no catalog entry are skipped.
 */
@Composable
internal fun ProfileQuickActionsSection(
    language: AppLanguage,
    shortcutIds: List<String>,
    shortcutCatalog: List<ProfileMenuEntry>,
    onEditShortcuts: () -> Unit,
) {
    // If the catalog holds two entries with the same id, associateBy keeps the last one.
    val byId = shortcutCatalog.associateBy { it.id }
    // The grid follows the order of shortcutIds. Ids with no match are dropped, and an id listed
    // twice gives two cells.
    val entries = shortcutIds.mapNotNull { byId[it] }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                ThemedText(
                    text = if (language == AppLanguage.UG) "تېز كىرىش" else "快捷入口",
                    language = language,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                )
                TextButton(onClick = onEditShortcuts, modifier = Modifier.testTag("profile.shortcuts.edit")) {
                    with(ProfileQuickActionsEditButtonContent(language)) { QuickActionsEditButton() }
                }
            }
            // The grid layout is the same as ProfileMenuSection's grid. A short last row is padded
            // with spacers, and an empty list draws only the title row.
            entries.chunked(4).forEach { row ->
                Row(modifier = Modifier.fillMaxWidth()) {
                    row.forEach { entry -> MenuGridCell(entry, language, Modifier.weight(1f)) }
                    repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}
