/*
 * Shows a treasurer's dashboard for one wedding plan member. A view model built for the given plan
 * and member ids exposes a state flow, and the screen collects it and redraws on each change.
 * Loading is started once for each plan and member pair. The body shows a spinner only while
 * nothing has loaded yet; otherwise it shows a summary, an actions row and the recent gifts. Any
 * error message in the state opens a dialog, and dismissing it goes back through the view model.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun WeddingPlanTreasurerDashboardScreen(
    planId: Int,
    memberId: Int
) {
    val language = LocalAppLanguage.current
    val context = LocalContext.current
    // viewModel() returns an instance already stored for this owner and class, so the factory, and
    // the ids it captures, are used only on first creation.
    val viewModel: WeddingPlanTreasurerDashboardViewModel = viewModel<WeddingPlanTreasurerDashboardViewModel>(
        factory = WeddingPlanTreasurerDashboardViewModel.factory(context, planId, memberId)
    )
    val state by viewModel.state.collectAsState()
    // Keyed on both ids, so load runs on first composition and again when either id changes, but
    // not on every recomposition.
    LaunchedEffect(planId, memberId) {
        viewModel.load()
    }
    Scaffold(
        topBar = {
            TopAppBar(title = {
                WeddingPlanTreasurerDashboardTopBarTitle(language = language)
            })
        }
    ) { innerPadding ->
        if (state.isLoading && state.dashboard == null) {
            // The spinner replaces the content only when no dashboard exists yet; a reload that
            // already has data keeps the old list on screen.
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            val dashboard = state.dashboard
            // If loading ends with no dashboard, the body stays empty and only the error dialog,
            // if any, appears.
            if (dashboard != null) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(innerPadding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    item {
                        DashboardSummaryItem(dashboard = dashboard, language = language)
                    }
                    item {
                        DashboardActionsItem(language = language)
                    }
                    // A null recent list counts as empty, so the placeholder item is shown instead
                    // of rows.
                    val recent = dashboard.recent.orEmpty()
                    if (recent.isEmpty()) {
                        item { EmptyRecentItem(language = language) }
                    } else {
                        // Each row is keyed by giftId, or by its position when the id is null,
                        // so a row keeps its place and state when the list changes.
                        items(
                            count = recent.size,
                            key = { recent[it].giftId?.let { id -> "id:$id" } ?: "pos:$it" }
                        ) { index ->
                            val gift = recent[index]
                            RecentGiftItem(gift = gift, language = language)
                        }
                    }
                }
            }
        }
    }
    // The dialog sits outside the Scaffold, so it appears over whichever body state is showing.
    val errorMessage = state.errorMessage
    if (errorMessage != null) {
        // Both a tap outside and the button call dismissError; the dialog stays up until the
        // state's errorMessage becomes null.
        AlertDialog(
            onDismissRequest = { viewModel.dismissError() },
            confirmButton = {
                TextButton(onClick = { viewModel.dismissError() }) {
                    ErrorDismissLabel(language = language)
                }
            },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(text = errorMessage, language = language) }
        )
    }
}
