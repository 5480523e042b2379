/*
 * Shows the user's templates from MyTemplatesViewModel as a spinner, an empty message or a paged
 * list of cards. Each card's Use button asks the view model to create a draft invitation. It then
 * passes the new invitation id and the template id to onEditGuestWall, which by default navigates
 * to the editor route and does nothing without a navController. Errors from the view model's state
 * and from draft creation both reach the snackbar. The list asks for the next page when its last
 * row is composed.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.PosterImage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * The templates the user holds (bought, or free ones already used). "Use" makes a new draft
 * invitation from one and opens it in the editor.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyTemplatesScreen(
    language: AppLanguage,
    navController: NavHostController? = null,
    onEditGuestWall: (invitationId: Int, templateId: Int) -> Unit = { invitationId, templateId ->
        navController?.navigate("editor/$invitationId/$templateId")
    },
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The factory needs the Context; viewModel returns the same instance for this owner across
    // recompositions.
    val vm: MyTemplatesViewModel = viewModel(factory = MyTemplatesViewModel.factory(context))
    val state by vm.state.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // Holds the id of the template whose draft is being created, or null when idle. While it is
    // set every Use button is disabled, so only one draft is created at a time.
    val creatingFor = remember { mutableStateOf<Int?>(null) }

    // Keyed on Unit, so the first page is requested once when the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) { vm.loadInitial() }
    // Keyed on the message, so each new message shows one snackbar, and a value that stays the
    // same does not show it again.
    LaunchedEffect(state.errorMessage) {
        state.errorMessage?.let { snackbarHostState.showSnackbar(it) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { L10nText(R.string.my_templates_title, language = language) },
                navigationIcon = {
                    if (navController != null) {
                        IconButton(onClick = { navController.popBackStack() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = WeddingPlanStringRes.get(R.string.common_back, language))
                        }
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        when {
            // The spinner shows only while nothing has loaded yet; a reload with items already
            // present keeps the list on screen.
            state.isLoading && state.items.isEmpty() -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            state.items.isEmpty() -> Column(
                Modifier.fillMaxSize().padding(padding).padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
            ) {
                L10nText(R.string.my_templates_empty_title, language = language, style = MaterialTheme.typography.titleMedium)
                L10nText(R.string.my_templates_empty_desc, language = language, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            else -> LazyColumn(
                Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keying rows by id keeps each row's state with its item when pages are appended.
                items(state.items, key = { it.id }) { item ->
                    val templateId = item.resolvedTemplateId()
                    Card(Modifier.fillMaxWidth()) {
                        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            PosterImage(url = item.template?.coverUrl(), modifier = Modifier.size(64.dp, 96.dp), cornerRadius = 8)
                            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                ThemedText(item.template?.displayName(language).orEmpty(), language = language, style = MaterialTheme.typography.titleSmall)
                                // A reason is shown only for a template that is not usable now and
                                // has a non-blank reason.
                                item.unusableReason?.takeIf { !item.isUsableNow && it.isNotBlank() }?.let {
                                    ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                                }
                            }
                            // A card without a resolved template id does nothing. creatingFor is
                            // set before the coroutine starts, so the buttons disable at once.
                            Button(
                                onClick = {
                                    val id = templateId ?: return@Button
                                    creatingFor.value = id
                                    scope.launch {
                                        // createDraft suspends until the new invitation id comes
                                        // back. A failure shows its message, and finally clears
                                        // creatingFor on success and failure alike so the buttons
                                        // come back.
                                        try {
                                            onEditGuestWall(vm.createDraft(id), id)
                                        } catch (e: Exception) {
                                            snackbarHostState.showSnackbar(e.message.orEmpty())
                                        } finally {
                                            creatingFor.value = null
                                        }
                                    }
                                },
                                enabled = templateId != null && item.isUsableNow && creatingFor.value == null,
                            ) {
                                L10nText(R.string.my_templates_use, language = language)
                            }
                        }
                    }
                    // This is the paging trigger: when the last row is composed, more pages exist
                    // and none is loading, loadMore runs once for that row's id. With 20 items,
                    // composing row 20 loads the next page. The appended items give a new last id,
                    // which triggers again only when its row is composed.
                    if (item.id == state.items.last().id && state.hasMore && !state.isLoadingMore) {
                        LaunchedEffect(item.id) { vm.loadMore() }
                    }
                }
            }
        }
    }
}
