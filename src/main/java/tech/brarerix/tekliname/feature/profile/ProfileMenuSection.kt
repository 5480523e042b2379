/*
 * Draws the cards of the profile menu. ProfileMenuSection lays its entries out either as rows of
 * four MenuGridCell cells or as ProfileMenuItem list rows, then appends whatever content the
 * caller passes. MenuGridCell is shared with the quick actions card, so both places use the same
 * icon-over-label cell. Every cell and row is clickable and carries a test tag. Each shows a badge
 * only when its count is above zero.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.ProfileMenuViewMode
import tech.brarerix.tekliname.ui.ThemedText

/**
 * One titled card of the profile menu. The entries are drawn as a four-column grid or as list
 * rows, after them any extra content (the language dropdown, the settings row).
 */
@Composable
internal fun ProfileMenuSection(
    title: String?,
    language: AppLanguage,
    viewMode: ProfileMenuViewMode = ProfileMenuViewMode.LIST,
    items: List<ProfileMenuEntry> = emptyList(),
    content: @Composable ColumnScope.() -> Unit = {},
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A null title leaves out the heading, so the first entry sits at the top of the card.
            if (title != null) {
                ThemedText(text = title, language = language, style = MaterialTheme.typography.titleMedium)
            }
            // Only GRID gives the grid; any other view mode falls through to list rows.
            if (viewMode == ProfileMenuViewMode.GRID) {
                // Entries are split into rows of four. For example, six entries give a row of four
                // and a row of two.
                items.chunked(4).forEach { row ->
                    Row(modifier = Modifier.fillMaxWidth()) {
                        row.forEach { entry -> MenuGridCell(entry, language, Modifier.weight(1f)) }
                        // Pads a short row with weighted spacers. In the six-entry example the
                        // last row gets two spacers, so its two cells keep a quarter of the width
                        // each instead of stretching to halves.
                        repeat(4 - row.size) { Spacer(Modifier.weight(1f)) }
                    }
                }
            } else {
                // In list mode the entry's fields are passed one by one. The row's test tag is
                // built from the label, not from the entry id used by grid cells.
                items.forEach { entry ->
                    ProfileMenuItem(
                        icon = entry.icon,
                        label = entry.label,
                        language = language,
                        onClick = entry.onClick,
                        badgeCount = entry.badgeCount,
                    )
                }
            }
            // The extra content runs inside the same Column, so it gets the 8dp spacing and
            // follows the last entry.
            content()
        }
    }
}

@Composable
internal fun MenuGridCell(entry: ProfileMenuEntry, language: AppLanguage, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .clickable(onClick = entry.onClick)
            .testTag("profile.menu.${entry.id}")
            .padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // For a zero or negative count the badge slot stays empty and only the icon is drawn.
        BadgedBox(badge = { if (entry.badgeCount > 0) Badge { MenuGridBadgeText(entry) } }) {
            Icon(entry.icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        }
        // The label is centred and limited to two lines, so long labels do not make one cell
        // taller than two lines.
        ThemedText(
            text = entry.label,
            language = language,
            style = MaterialTheme.typography.labelMedium,
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
    }
}

/** A list row: icon, label, badge and a chevron. */
@Composable
internal fun ProfileMenuItem(
    icon: ImageVector,
    label: String,
    language: AppLanguage,
    onClick: () -> Unit,
    badgeCount: Int = 0,
) {
    // The test tag uses the label text, so two rows with the same label share one tag.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .testTag("profile.menu.$label")
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        ThemedText(text = label, language = language, modifier = Modifier.weight(1f))
        if (badgeCount > 0) {
            // The badge is skipped entirely when the count is zero or negative.
            Badge { with(ProfileMenuItemBadgeContent(badgeCount)) { MenuItemBadge() } }
        }
        // The chevron is an auto-mirrored icon, so it flips direction in right-to-left layouts.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, modifier = Modifier.size(20.dp))
    }
}
