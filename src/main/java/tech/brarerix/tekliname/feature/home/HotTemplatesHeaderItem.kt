package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/**
 * Header for the hot-templates section. "View all" records the same "hot_templates" click as the
 * quick-nav entry and switches to tab 2.
 */
internal class HotTemplatesHeaderItem(
    private val language: AppLanguage,
    private val vm: HomeViewModel,
    private val onSwitchTab: (Int) -> Unit,
    private val stateDelegate: State<HomeUiState>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ): Unit {
        if ((changed and 0x11 == 0x10) && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) traceEventStart(-1230482028, changed, -1, "tech.brarerix.tekliname.feature.home.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HomeScreen.kt:462)")
        // The title is read from stateDelegate on each composition, so it follows UI state
        // changes.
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
            composer,
            0,
            0,
        )
        if (isTraceInProgress()) traceEventEnd()
    }
}
