/*
 * Picks what to draw inside the feedback list's pull-to-refresh box from the current list state. A
 * spinner shows only while loading with no items yet, an empty hint shows once loading ends with
 * no items, and otherwise a lazy list of cards appears. Tapping a card writes its id into
 * selectedId, which the caller owns and reads.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

// Content of the feedback list's pull-to-refresh box: spinner, empty hint or the list itself.
@Composable
internal fun BoxScope.FeedbackListPullToRefreshContent(
    language: AppLanguage,
    ui: State<FeedbackListUiState>,
    selectedId: MutableState<Int?>,
) {
    // A refresh that starts while items are already shown keeps the list visible instead of
    // swapping it for the spinner.
    if (ui.value.isLoading && ui.value.items.isEmpty()) {
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.Center)
        )
    } else if (ui.value.items.isEmpty()) {
        // Reached only when items are empty and isLoading is false, so the hint does not appear
        // during the first load.
        L10nText(
            R.string.feedback_empty,
            modifier = Modifier.align(Alignment.Center).padding(24.dp),
            language = language,
        )
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            val items = ui.value.items
            // Keying by id ties each row's state to its item across refreshes; LazyColumn throws
            // if two items share an id.
            items(items, key = { it.id }) { dto ->
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selectedId.value = dto.id }
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    RowLikeTypeStatus(dto, language)
                    // A null content shows as empty text, so the card still shows its header row.
                    ThemedText(
                        text = dto.content ?: "",
                        language = language,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}
