/*
 * Renders the hot-templates section header as a lazy-list item, with a title from the current
 * HomeUiState and a localized view-all label.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.State
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class HotTemplatesHeaderItem(
    private val language: AppLanguage,
    private val vm: HomeViewModel,
    private val onSwitchTab: (Int) -> Unit,
    private val stateDelegate: State<HomeUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        HomeSectionHeader(
            stateDelegate.value
                .moduleDisplayTitle("hot_templates", R.string.home_hot_templates, language),
            language,
            WeddingPlanStringRes.get(R.string.home_view_all, language),
            remember(vm, onSwitchTab) {
                {
                    vm.recordModuleClick("hot_templates")
                    onSwitchTab(2)
                }
            },
        )
    }
}
