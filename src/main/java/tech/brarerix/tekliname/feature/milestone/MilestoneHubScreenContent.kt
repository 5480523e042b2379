/*
 * Renders the milestone hub screen body from one UI state snapshot, choosing a full-screen
 * spinner, a sign-in message, or a scrolling column with hero card, action buttons, month-grouped
 * timeline, load-more button and error text. Collaborators are captured at construction, and the
 * instance is called like a composable with the scaffold's inner padding. Every branch reads
 * state.value, so the body recomposes when that state changes. Month grouping, titles, elapsed
 * labels, deletion and paging are delegated to the view model, while navigation leaves through the
 * three callbacks keyed by invitation id.
 */
package tech.brarerix.tekliname.feature.milestone

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

internal class MilestoneHubScreenContent(
    private val gradient: Brush,
    private val scrollState: ScrollState,
    private val state: State<MilestoneHubUiState>,
    private val language: AppLanguage,
    private val viewModel: MilestoneHubViewModel,
    private val onOpenRecord: (Int) -> Unit,
    private val onOpenInvitation: (Int) -> Unit,
    private val onOpenRecordForDate: (Int, String) -> Unit,
    private val context: Context,
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
                // The spinner shows only while loading with an empty headline, so later reloads
                // keep already loaded content on screen. This check runs before initialError, so a
                // first load shows the spinner even if that flag is set.
                if (state.value.isLoading && state.value.headline.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    // Returning early from the composable stops the later branches from being
                    // emitted in the same pass.
                    return
                }
                // A failed first load replaces the whole body with the login-required message
                // instead of an empty timeline.
                if (state.value.initialError) {
                    Box(
                        Modifier
                            .fillMaxSize()
                            .padding(padding)
                            .padding(24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        L10nText(R.string.milestone_login_required, language = language, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    return
                }
                // The background is applied before the padding, so the gradient fills the full
                // area. Scrolling sits between the two paddings, so the scaffold inset stays fixed
                // while the 16dp inset scrolls with the content.
                Column(
                    Modifier
                        .fillMaxSize()
                        .background(gradient)
                        .padding(padding)
                        .verticalScroll(scrollState)
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    HeroCard(state.value, language)
                    // The value is copied into a local so it smart-casts to Int inside the click
                    // lambdas. A property read through state.value cannot be smart-cast.
                    val invitationId = state.value.resolvedInvitationId
                    if (invitationId != null) {
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                            // Both buttons use weight 1f, so they split the row width equally.
                            Button(onClick = { onOpenRecord(invitationId) }, modifier = Modifier.weight(1f)) { RecordTodayText(language) }
                            OutlinedButton(onClick = { onOpenInvitation(invitationId) }, modifier = Modifier.weight(1f)) { ViewInvitationText(language) }
                        }
                    }
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        L10nText(R.string.milestone_hub_timeline, language = language, style = MaterialTheme.typography.titleSmall)
                        // The count label is hidden when the total is zero.
                        if (state.value.total > 0) {
                            ThemedText(
                                state.value.total.toString(),
                                language = language,
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                    // The empty check reads state.memories, while the grouped rows come from
                    // viewModel.memorySections().
                    if (state.value.memories.isEmpty()) {
                        L10nText(R.string.milestone_hub_empty, language = language, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    } else {
                        // Each section is destructured into its month key and that month's
                        // memories, giving one heading followed by its rows.
                        viewModel.memorySections().forEach { (monthKey, memories) ->
                            ThemedText(
                                viewModel.monthTitle(monthKey, language),
                                language = language,
                                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            memories.forEach { memory ->
                                val elapsed = viewModel.elapsedLabel(memory, language)
                                // onRead reads resolvedInvitationId again at tap time and does
                                // nothing if it is null. onDelete passes the Android context
                                // through to the view model.
                                SwipeableTimelineRow(
                                    memory = memory,
                                    elapsed = elapsed,
                                    language = language,
                                    onRead = { state.value.resolvedInvitationId?.let { onOpenRecordForDate(it, memory.memoryDate) } },
                                    onDelete = { viewModel.deleteMemory(context, memory, language) },
                                )
                            }
                        }
                    }
                    if (state.value.hasMore) {
                        // The button is disabled while isLoadingMore is true, so a second tap
                        // cannot start another page load until the current one finishes.
                        OutlinedButton(
                            onClick = { viewModel.loadMore(language) },
                            enabled = !state.value.isLoadingMore,
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            // The State object itself is passed, so the button label reads the
                            // current loading flag.
                            LoadMoreContent(language, state)
                        }
                    }
                    // A non-null error message is shown beneath any content already loaded rather
                    // than replacing it.
                    state.value.errorMessage?.let { message ->
                        ThemedText(
                            message,
                            language = language,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                }
    }
}
