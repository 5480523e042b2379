/*
 * Draws the plan-list tab bar as a lazy list item. It takes the active tab from the UI state and
 * passes tab counts and tab selection to the view model.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage

private class WeddingPlanTabBarItem(
  private val language: AppLanguage,
  private val vm: WeddingPlansViewModel,
  private val state: State<WeddingPlansUiState>,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    // Reading state.value during composition makes the bar recompose when the UI state changes.
    val activeTab = state.value.activeTab
    PlanListTabBar(
        language = language,
        activeTab = activeTab,
        tabCount = { vm.tabCount(it) },
        onSelect = { vm.setActiveTab(it) },
    )
  }
}
