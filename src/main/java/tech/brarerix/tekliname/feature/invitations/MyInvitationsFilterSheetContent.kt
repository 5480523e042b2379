/*
 * Builds the filter sheet body for the invitations list, with a title, a search field, a chip row
 * of sort orders, a chip row of time ranges, and reset and confirm buttons. Each control reads its
 * shown value from the held UI state and reports changes to the view model, so the sheet keeps no
 * filter values of its own. Both buttons call the view model first and then set the shared
 * showFilterSheet flag to false, which dismisses the sheet.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationListSort
import tech.brarerix.tekliname.core.models.InvitationListTimeFilter
import tech.brarerix.tekliname.ui.L10nText

/**
 * Callers own showFilterSheet; this class only ever writes false to it and never opens the sheet.
 */
private class MyInvitationsFilterSheetContent(
    private val language: AppLanguage,
    private val model: MyInvitationsViewModel,
    private val state: State<MyInvitationsUiState>,
    private val showFilterSheet: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val language = language
        val model = model
        val state = state
        val showFilterSheet = showFilterSheet
        Column(
            modifier =
            Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            L10nText(
                R.string.invitations_filter,
                language = language,
                style = MaterialTheme.typography.titleMedium,
            )
            // Each keystroke goes straight to updateSearch, and the shown text comes back through
            // state.value.searchText, so the field changes only once the view model updates its
            // state.
            OutlinedTextField(
                value = state.value.searchText,
                onValueChange = model::updateSearch,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { MyInvitationsSearchHint(language) },
            )
            L10nText(R.string.invitations_sort, language = language)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // There is one chip per InvitationListSort entry, in declaration order, and only
                // the chip equal to state.value.sort is marked selected.
                items(InvitationListSort.entries) { sort ->
                    FilterChip(
                        selected = state.value.sort == sort,
                        onClick = { model.updateSort(sort) },
                        label = { L10nText(sortTitleRes(sort), language = language) },
                    )
                }
            }
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // This row follows the sort row's pattern but is keyed on state.value.timeFilter,
                // so when ALL is current, the ALL chip alone is highlighted.
                items(InvitationListTimeFilter.entries) { filter ->
                    FilterChip(
                        selected = state.value.timeFilter == filter,
                        onClick = { model.updateTimeFilter(filter) },
                        label = { L10nText(timeFilterTitleRes(filter), language = language) },
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Reset calls resetFilters before hiding the sheet, so the view model's reset runs
                // even though the sheet then leaves the screen.
                OutlinedButton(onClick = {
                    model.resetFilters()
                    showFilterSheet.value = false
                },) { with(MyInvitationsResetButtonText(language)) { invoke() } }
                // Confirm calls applyFilters and then hides the sheet the same way reset does.
                Button(onClick = {
                    model.applyFilters()
                    showFilterSheet.value = false
                },) { with(MyInvitationsOkButtonText(language)) { invoke() } }
            }
        }
    }
}

/**
 * The when is used as an expression over the enum, so adding an InvitationListSort constant fails
 * to compile until a string resource is mapped here.
 */
private fun sortTitleRes(sort: InvitationListSort): Int = when (sort) {
    InvitationListSort.NEWEST -> R.string.invitations_sort_newest
    InvitationListSort.OLDEST -> R.string.invitations_sort_oldest
    InvitationListSort.VIEWS -> R.string.invitations_sort_views
    InvitationListSort.GIFTS -> R.string.invitations_sort_gifts
}

/**
 * Maps each time range to its label string and is exhaustive in the same way as sortTitleRes.
 */
private fun timeFilterTitleRes(filter: InvitationListTimeFilter): Int = when (filter) {
    InvitationListTimeFilter.ALL -> R.string.invitations_time_all
    InvitationListTimeFilter.TODAY -> R.string.invitations_time_today
    InvitationListTimeFilter.WEEK -> R.string.invitations_time_week
    InvitationListTimeFilter.MONTH -> R.string.invitations_time_month
}
