/*
 * Wraps the plan board content in a pull-to-refresh box that fills the area inside the padding it
 * is given. The class implements the padded content lambda type (PaddingValues, Composer, Int)
 * directly. Pulling to refresh reloads both the catalog and the plan through the view model.
 * Callbacks, the UI state and the dialog flags pass unchanged to WeddingPlanBoardOkContent. That
 * class gets the same MutableState instances, so when it changes unbook, remove, delete-plan or
 * catalog-picker state, the owner of those holders sees the change.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.cache
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanSegmentDto

internal class WeddingPlanBoardPaddedContent(
    private val vm: WeddingPlanBoardViewModel,
    private val stateDelegate: State<WeddingPlanBoardUiState>,
    private val language: AppLanguage,
    private val onBookSegment: (Int, String, String, String, String, String, Boolean) -> Unit,
    private val onEditSegment: (Int) -> Unit,
    private val onEditPlan: () -> Unit,
    private val context: Context,
    private val onPickTemplate: (String) -> Unit,
    private val onOpenEditor: (Int) -> Unit,
    private val openSegmentOrder: (WeddingPlanSegmentDto) -> Unit,
    private val onOpenContacts: () -> Unit,
    private val unbookSegmentIdDelegate: MutableState<Int?>,
    private val removeSegmentIdDelegate: MutableState<Int?>,
    private val showDeletePlanConfirmDelegate: MutableState<Boolean>,
    private val showCatalogPickerDelegate: MutableState<Boolean>,
    private val onBack: () -> Unit
) : Function3<PaddingValues, Composer, Int, Unit> {
    /**
     * The Int is the Compose changed-flags argument. Nothing here reads it, so the body rebuilds
     * the box on every call.
     */
    override fun invoke(pad: PaddingValues, composer: Composer, int: Int) {
        // The indicator shows only for a reload over a plan that is already present. For example,
        // isLoading=true with plan=null gives false, so the first load shows no pull indicator.
        val preloaded = stateDelegate.value.isLoading &&
            stateDelegate.value.plan != null
        // Remembered across recompositions; rebuilt only when the view model instance changes
        val bRefresh: () -> Unit = composer.cache(composer.changedInstance(vm)) {
            { vm.loadCatalog(); vm.load() }
        }
        // Padding is applied after fillMaxSize, so the box claims the whole slot and then insets
        // itself by pad.
        PullToRefreshBox(
            isRefreshing = preloaded,
            onRefresh = bRefresh,
            modifier = Modifier.fillMaxSize().padding(pad),
            content = WeddingPlanBoardOkContent(
                language,
                onBookSegment,
                onEditSegment,
                onEditPlan,
                stateDelegate,
                vm,
                context,
                onPickTemplate,
                onOpenEditor,
                openSegmentOrder,
                onOpenContacts,
                unbookSegmentIdDelegate,
                removeSegmentIdDelegate,
                showDeletePlanConfirmDelegate,
                showCatalogPickerDelegate,
                onBack,
            ),
        )
    }

}
