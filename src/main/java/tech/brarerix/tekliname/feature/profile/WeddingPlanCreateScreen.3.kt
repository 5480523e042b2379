package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tech.brarerix.tekliname.core.models.CustomSegmentCreateBodyDto
import tech.brarerix.tekliname.core.models.SegmentCatalogItemDto
import tech.brarerix.tekliname.core.models.ServiceBindingOptionDto
import tech.brarerix.tekliname.core.models.WeddingPlanEventTypeDto
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// Selecting a segment seeds its timeline visibility from the catalog default;
// deselecting drops both entries.
private fun segmentToggleRowChecked(
  selection: MutableMap<String, Boolean>,
  row: SegmentCatalogItemDto,
  showOnTimeline: MutableMap<String, Boolean>,
  onSegmentSelected: (String, Boolean) -> Unit,
  it: Boolean,
) {
  if (it) {
    selection[row.segmentKey] = true
    // A timeline entry exists only while its segment is selected.
    showOnTimeline[row.segmentKey] = row.resolvesDefaultShowOnTimeline
  } else {
    selection.remove(row.segmentKey)
    showOnTimeline.remove(row.segmentKey)
  }
  // The callback runs only after both maps are updated, so a listener reading them sees the new
  // state.
  onSegmentSelected(row.segmentKey, it)
}

/**
 * This changes only the timeline flag. It leaves selection alone and does not call
 * onSegmentSelected.
 */
private fun segmentToggleRowSwitchState(showOnTimeline: MutableMap<String, Boolean>, row: SegmentCatalogItemDto, v: Boolean) {
  showOnTimeline[row.segmentKey] = v
}

@Composable
private fun RowSwitch(
  label: String,
  checked: Boolean,
  modifier: Modifier = Modifier,
  icon: ImageVector? = null,
  onCheckedChange: (Boolean) -> Unit,
) {
  val language = LocalAppLanguage.current
  Row(
    modifier = modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // weight(1f) gives the icon and label the remaining width, so the Switch keeps its size at the
    // end.
    Row(
      modifier = Modifier.weight(1f),
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      if (icon != null) {
        // The content description is null because the label next to it already names the row.
        Icon(icon, null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
      }
      ThemedText(label, style = MaterialTheme.typography.bodyMedium, language = language)
    }
    Switch(checked = checked, onCheckedChange = onCheckedChange)
  }
}

/**
 * Locale.US keeps the digits ASCII whatever the device locale is, and yyyy-MM-dd zero-pads, so
 * results are always ten characters and sort as text in date order. Date() is formatted in the
 * device's default time zone.
 */
private fun todayString(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

/**
 * These setters replace the state's value rather than mutating what it holds, which is what lets
 * the state notify its readers.
 */
private fun setEventTypes(eventTypes: MutableState<List<WeddingPlanEventTypeDto>>, it: List<WeddingPlanEventTypeDto>) { eventTypes.value = it }

private fun setSegments(segments: MutableState<List<SegmentCatalogItemDto>>, it: List<SegmentCatalogItemDto>) { segments.value = it }

private fun setServiceBindings(serviceBindings: MutableState<List<ServiceBindingOptionDto>>, it: List<ServiceBindingOptionDto>) { serviceBindings.value = it }

private fun setText12(base: MutableState<String>, it: String) { base.value = it }

private fun setText18(weddingDate: MutableState<String>, it: String) { weddingDate.value = it }

private fun setText21(weddingWindowEnd: MutableState<String>, it: String) { weddingWindowEnd.value = it }

private fun setText24(planStartDate: MutableState<String>, it: String) { planStartDate.value = it }

private fun setText27(planEndDate: MutableState<String>, it: String) { planEndDate.value = it }

private fun setText30(guestCount: MutableState<String>, it: String) { guestCount.value = it }

private fun setText33(estimatedBudget: MutableState<String>, it: String) { estimatedBudget.value = it }

private fun setStringList38(selectedEventTypeKeys: MutableState<List<String>>, it: List<String>) { selectedEventTypeKeys.value = it }

private fun setText41(theme: MutableState<String>, it: String) { theme.value = it }

private fun setText44(color: MutableState<String>, it: String) { color.value = it }

private fun setText47(target: MutableState<String>, it: String) { target.value = it }

internal fun setText50(desc: MutableState<String>, it: String) { desc.value = it }

private fun setCustomSegments(customSegments: MutableState<List<CustomSegmentCreateBodyDto>>, it: List<CustomSegmentCreateBodyDto>) { customSegments.value = it }

private fun setText68(name: MutableState<String>, it: String) { name.value = it }

/**
 * intValue sets the int directly without boxing it.
 */
private fun setIntValue71(step: MutableIntState, value: Int) { step.intValue = value }
