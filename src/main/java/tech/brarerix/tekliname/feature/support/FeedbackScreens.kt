/*
 * Two Compose screens let a user send feedback and browse the feedback they have sent. Each screen
 * builds its view model through a factory that chains TokenStore, ApiClient and TekliNameApi, then
 * collects the view model's state flow and redraws from it. The form screen sends the chosen
 * language and the app version on submit and shows a local success dialog when the view model
 * calls back. The list screen loads once on entry, supports pull-to-refresh, and replaces itself
 * with FeedbackDetailScreen while an item is selected. On both screens an error dialog appears
 * whenever the state carries an errorMessage, and it stays until dismissError clears it.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FeedbackListItemDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

// MARK: - FeedbackFormScreen

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun FeedbackFormScreen(language: AppLanguage) {
    val context = LocalContext.current

    // The version name is read once and kept across recompositions. If getPackageInfo throws or
    // versionName is null, "dev" is sent with the submission instead.
    val appVersion = remember {
        runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull() ?: "dev"
    }

    // This is plain remember state, not view model state, so recreating the composition resets it
    // to false.
    var showSuccess by remember { mutableStateOf(false) }

    // A new factory object is built on every recomposition, but viewModel() only calls create when
    // its store holds no FeedbackFormViewModel yet. The token store, client and API are therefore
    // built once per view model.
    val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val tokenStore = TokenStore(context.applicationContext)
            val apiClient = ApiClient(tokenStore)
            val api = TekliNameApi(apiClient)
            return FeedbackFormViewModel(api) as T
        }
    }
    val vm: FeedbackFormViewModel = viewModel(factory = factory)
    // The State holder itself is kept so helper composables can receive it and read the current
    // value on their own, rather than getting a snapshot.
    val uiStateHolder = vm.state.collectAsState()
    val uiState by uiStateHolder

    // The dialog stays up for as long as errorMessage is non-null. Tapping outside and pressing OK
    // both clear it through dismissError.
    if (uiState.errorMessage != null) {
        AlertDialog(
            onDismissRequest = { vm.dismissError() },
            confirmButton = { TextButton(onClick = vm::dismissError) { FeedbackFormOkText(language)(this) } },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(uiState.errorMessage ?: "", language = language) },
        )
    }

    // This dialog is driven only by the local flag, which the submit callback sets. Closing it
    // just resets the flag.
    if (showSuccess) {
        AlertDialog(
            onDismissRequest = { showSuccess = false },
            confirmButton = { TextButton(onClick = { showSuccess = false }) { FeedbackFormSecondOkText(language)(this) } },
            title = { L10nText(R.string.feedback_submit_success_title, language = language) },
            text = { L10nText(R.string.feedback_submit_success_message, language = language) },
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { FeedbackFormTitleText(language)() },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {

            // --- 第一段：反馈类型 ---
            L10nText(
                resId = R.string.feedback_type_title,
                language = language,
                style = MaterialTheme.typography.titleSmall,
            )
            // FlowRow moves chips to a new line when the width runs out, with 8dp gaps both across
            // and down.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The helper returns content that is invoked here with this FlowRow's scope as its
                // receiver.
                FeedbackTypeChips(language, vm, uiStateHolder)(this)
            }

            // --- 第二段：反馈内容 ---
            L10nText(
                resId = R.string.feedback_content_title,
                language = language,
                style = MaterialTheme.typography.titleSmall,
            )
            // remember(vm) keeps the same setter object across recompositions and builds a new one
            // only if the view model instance changes.
            OutlinedTextField(
                value = uiState.content,
                onValueChange = remember(vm) { FeedbackContentSetter(vm) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
                placeholder = { FeedbackContentPlaceholder(language)() },
            )
            // The counter shows the current content length against 500, for example 42 characters
            // renders as "42/500".
            ThemedText(
                text = "${uiState.content.length}/500",
                language = language,
                style = MaterialTheme.typography.bodySmall,
            )

            // --- 第三段：联系方式 ---
            L10nText(
                resId = R.string.feedback_contact_title,
                language = language,
                style = MaterialTheme.typography.titleSmall,
            )
            // singleLine keeps contact info on one line, so Enter does not insert a newline.
            OutlinedTextField(
                value = uiState.contactInfo,
                onValueChange = remember(vm) { FeedbackContactSetter(vm) },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { FeedbackContactPlaceholder(language)() },
                singleLine = true,
            )

            // --- 提交按钮（放正文末尾）---
            val buttonEnabled = uiState.canSubmit && !uiState.isSubmitting
            // The button is enabled only when the state reports canSubmit and no submission is in
            // flight. This blocks repeat taps while a request is pending.
            Button(
                onClick = {
                    vm.submit(language, appVersion) {
                        // The view model calls this back, and only then does the success dialog
                        // open.
                        showSuccess = true
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = buttonEnabled,
            ) {
                // The label gets the state holder rather than a snapshot, so it reads the current
                // state itself.
                FeedbackSubmitButtonLabel(language, uiStateHolder)(this)
            }
        }
    }
}

// MARK: - FeedbackListScreen

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeedbackListScreen(language: AppLanguage) {
    // The context supplies the application context to TokenStore when the factory runs.
    val context = LocalContext.current

    val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val tokenStore = TokenStore(context.applicationContext)
            val apiClient = ApiClient(tokenStore)
            val api = TekliNameApi(apiClient)
            return FeedbackListViewModel(api) as T
        }
    }
    val vm: FeedbackListViewModel = viewModel(factory = factory)
    val uiState by vm.state.collectAsState()

    // A null id means the list is shown, and any other value shows that item's detail.
    var selectedId by remember { mutableStateOf<Int?>(null) }

    // With Unit as the key, load runs once when the screen enters composition. It does not rerun
    // when the detail view closes, because the effect stays in composition during the early return
    // below.
    LaunchedEffect(Unit) {
        vm.load()
    }

    if (uiState.errorMessage != null) {
        AlertDialog(
            onDismissRequest = { vm.dismissError() },
            confirmButton = { TextButton(onClick = vm::dismissError) { FeedbackListOkText(language)(this) } },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(uiState.errorMessage ?: "", language = language) },
        )
    }

    // The delegated var is copied into a local val so it can be smart-cast to a non-null Int.
    val currentId = selectedId
    if (currentId != null) {
        FeedbackDetailScreen(
            feedbackId = currentId,
            language = language,
            onClose = { selectedId = null },
        )
        // Returning early skips the list scaffold entirely. The error dialog above is still
        // composed while the detail view is open.
        return
    }

    // The refresh indicator shows only while loading with items already present, so the first load
    // into an empty list does not show it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { FeedbackListMyListText(language)() },
            )
        },
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = uiState.isLoading && uiState.items.isNotEmpty(),
            onRefresh = vm::load,
            modifier = Modifier.padding(padding),
        ) {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Tapping a row stores its id, which on the next recomposition swaps the list for
                // the detail view.
                items(uiState.items) { item ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { selectedId = item.id }
                            .padding(16.dp),
                    ) {
                        RowLikeTypeStatus(item, language)
                    }
                }
            }
        }
    }
}

// Feedback type on the first line, current status below it
@Composable
internal fun RowLikeTypeStatus(item: FeedbackListItemDto, language: AppLanguage) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Both labels come from the item's own methods, which take the language and return the
        // text to show.
        ThemedText(
            text = item.typeLabel(language),
            language = language,
            style = MaterialTheme.typography.titleSmall,
        )
        ThemedText(
            text = item.statusLabel(language),
            language = language,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
