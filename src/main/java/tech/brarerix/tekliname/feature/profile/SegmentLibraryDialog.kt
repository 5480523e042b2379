/*
 * Shows a dialog where the user picks catalog segments, grouped into titled sections with one
 * checkbox per segment. Each composition turns CatalogDisplayGroups into a list of non-empty
 * sections, then draws them in a scrollable AlertDialog body. Checkbox changes go out through
 * onToggle with the segment key and the requested state. The dialog keeps no selection state of
 * its own, so the caller must update selectedKeys before a change can appear.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.CatalogDisplayGroups
import tech.brarerix.tekliname.core.models.WeddingPlanIconography
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Each item is matched to selectedKeys and lockedKeys by its segmentKey. A key in both sets is
 * drawn checked but cannot be cleared.
 */
@Composable
fun SegmentLibraryDialog(
    groups: CatalogDisplayGroups,
    language: AppLanguage,
    selectedKeys: Set<String>,
    lockedKeys: Set<String> = emptySet(),
    busy: Boolean = false,
    onToggle: (key: String, add: Boolean) -> Unit,
    onCustom: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Sections are rebuilt on every recomposition. Empty groups are skipped, so a header never
    // appears without rows beneath it.
    val sections = buildList {
        // In the wedding layout the order is pre_wedding, groom, bride, common, and
        // groups.ceremony is ignored even when it has items.
        if (groups.isWeddingLayout) {
            if (groups.preWedding.isNotEmpty()) add(LibrarySection("pre_wedding", R.string.wedding_plans_pre_wedding_tea_segments, groups.preWedding))
            if (groups.groom.isNotEmpty()) add(LibrarySection("groom", R.string.wedding_plans_groom_segments, groups.groom))
            if (groups.bride.isNotEmpty()) add(LibrarySection("bride", R.string.wedding_plans_bride_segments, groups.bride))
            if (groups.common.isNotEmpty()) add(LibrarySection("common", R.string.wedding_plans_common_ceremony_segments, groups.common))
        } else if (groups.ceremony.isNotEmpty()) {
            // For example, with no wedding layout, an empty ceremony and a non-empty service
            // group, the list holds only the "service" section.
            add(LibrarySection("ceremony", R.string.wedding_plans_ceremony_segments, groups.ceremony))
        }
        // Service is appended after either layout, so it always comes last when present.
        if (groups.service.isNotEmpty()) add(LibrarySection("service", R.string.wedding_plans_service_booking, groups.service))
    }
    // Done and dismissing from outside both call onDismiss and nothing else. Every toggle has
    // already been reported, so there is nothing to confirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { L10nText(R.string.wedding_plans_done, language = language) }
        },
        title = { L10nText(R.string.wedding_plans_segment_library, language = language) },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The toggle hint is shown above the list whether or not any sections exist.
                ThemedText(
                    stringResource(R.string.wedding_plans_library_toggle_hint),
                    language = language,
                    style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                )
                // This branch covers every group being empty, and also a wedding layout where only
                // ceremony has items.
                if (sections.isEmpty()) {
                    ThemedText(
                        stringResource(R.string.wedding_plans_library_empty_hint),
                        language = language,
                        style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                    )
                } else {
                    // section.id is one of the fixed ids set above, and it is what picks the
                    // header icon.
                    sections.forEach { section ->
                        PlanSectionTitle(
                            WeddingPlanIconography.catalogSectionIcon(section.id),
                            stringResource(section.titleRes),
                        )
                        section.items.forEach { item ->
                            val key = item.segmentKey
                            // The checked state comes only from the caller's set, so a toggle
                            // appears once selectedKeys changes.
                            val checked = key in selectedKeys
                            val locked = key in lockedKeys
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Locked segments and a busy state block toggling.
                                Checkbox(
                                    checked = checked,
                                    onCheckedChange = { add -> if (!locked && !busy) onToggle(key, add) },
                                    enabled = !locked && !busy,
                                )
                                // The icon is decorative, so a null contentDescription keeps
                                // screen readers from announcing it.
                                Icon(
                                    WeddingPlanIconography.segmentIcon(item),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = MaterialTheme.colorScheme.primary,
                                )
                                // weight(1f) gives the text the width left after the checkbox and
                                // icon, so long lines wrap instead of pushing the row wider.
                                Column(modifier = Modifier.weight(1f)) {
                                    ThemedText(item.displayLine(language), language = language)
                                    // The locked note explains why the checkbox is disabled. A
                                    // busy state disables it too, but shows no note.
                                    if (locked) {
                                        ThemedText(
                                            stringResource(R.string.wedding_plans_booked_remove_locked),
                                            language = language,
                                            style = MaterialTheme.typography.labelSmall.copy(
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            ),
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // The custom-segment button sits at the end of the scrollable content, so it is
                // offered even when the library is empty.
                TextButton(onClick = onCustom, modifier = Modifier.fillMaxWidth()) {
                    L10nText(R.string.wedding_plans_library_custom_cta, language = language)
                }
            }
        },
    )
}
