/*
 * Renders one guest-list tab as a filter chip in a lazy list. The chip shows as selected when the
 * tab equals the state's selected tab, and tapping it tells the view model to select it.
 */
package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GuestListTab

@Composable
internal fun LazyItemScope.RsvpGuestTabItem(
  index: Int,
  items: List<*>,
  vm: RsvpManageViewModel,
  state: State<RsvpManageUiState>,
  language: AppLanguage,
) {
  // The cast throws if the element at index is not a GuestListTab.
  val tab = items[index] as GuestListTab
  val selected = state.value.selectedTab == tab
  FilterChip(
    selected = selected,
    onClick = { vm.selectTab(tab) },
    label = { Text(tab.label(language)) },
  )
}
