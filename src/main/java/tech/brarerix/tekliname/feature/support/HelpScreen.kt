/*
 * Shows a help screen of FAQ categories loaded through a HelpViewModel, with keyword search, one
 * expanded category at a time, and a support footer. HelpScreen builds the view model with its own
 * factory, starts a load once, and draws everything from the view model's state flow. Typing,
 * toggling, refreshing and dismissing errors all go back to the view model as calls, while search
 * filtering runs here on each recomposition over the categories already loaded. QuestionBlock
 * draws one question and answer, and HelpFooter draws the phone, hours and tips from the config.
 */
package tech.brarerix.tekliname.feature.support

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HelpConfigDto
import tech.brarerix.tekliname.core.models.HelpQuestionDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HelpScreen(language: AppLanguage) {
    val context = LocalContext.current
    // The factory runs only when no HelpViewModel is stored yet, so the TokenStore, ApiClient and
    // TekliNameApi chain is built once per store owner, from the application context rather than
    // the activity.
    val vm: HelpViewModel = viewModel(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val app = context.applicationContext
            val tokenStore = TokenStore(app)
            val client = ApiClient(tokenStore)
            val api = TekliNameApi(client)
            return HelpViewModel(api) as T
        }
    })
    // Each new state emission recomposes the screen, so every branch below reflects the latest
    // state.
    val state by vm.state.collectAsState()
    // The Unit key makes this run once on entering composition, not on recomposition; later
    // reloads come from pull-to-refresh.
    LaunchedEffect(Unit) { vm.load() }

    // The dialog stays up while errorMessage is non-null, and both the button and an outside
    // dismiss clear it through dismissError; orEmpty is used because the delegated property cannot
    // be smart-cast.
    if (state.errorMessage != null) {
        AlertDialog(
            onDismissRequest = { vm.dismissError() },
            confirmButton = {
                TextButton(onClick = { vm.dismissError() }) {
                    L10nText(R.string.common_ok, language = language)
                }
            },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(state.errorMessage.orEmpty(), language = language) },
        )
    }

    // The pull-to-refresh indicator shows only when categories already exist, so a first load with
    // nothing to show uses the centered spinner further down instead.
    Scaffold(
        topBar = {
            TopAppBar(title = { L10nText(R.string.help_title, language = language) })
        },
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.isLoading && state.categories.isNotEmpty(),
            onRefresh = { vm.load() },
            modifier = Modifier.padding(padding),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The field shows the keyword held in state, so each keystroke goes through
                // setSearchKeyword and comes back in the next emission.
                OutlinedTextField(
                    value = state.searchKeyword,
                    onValueChange = vm::setSearchKeyword,
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { L10nText(R.string.help_search_placeholder, language = language) },
                    singleLine = true,
                )

                // A keyword of only spaces trims to empty and shows the normal list; a real
                // keyword takes priority over the loading and empty branches, so searching before
                // any data arrives shows "no results" rather than the spinner.
                val keyword = state.searchKeyword.trim()
                if (keyword.isNotEmpty()) {
                    // Match the keyword against questions, answers and category titles in both languages
                    val matches = state.categories.flatMap { category ->
                        category.questions
                            .filter { question ->
                                val allText = listOf(
                                    question.questionZh,
                                    question.questionUg,
                                    question.answerZh,
                                    question.answerUg,
                                    category.titleZh,
                                    category.titleUg,
                                ).joinToString(" ")
                                // Because the six fields are joined with spaces, a keyword can
                                // match across two of them: question "a" and answer "b" give "a b
                                // …", which contains "a b". A category title match returns every
                                // question in that category.
                                allText.contains(keyword, ignoreCase = true)
                            }
                            .map { category to it }
                    }
                    if (matches.isEmpty()) {
                        L10nText(
                            R.string.help_no_results,
                            modifier = Modifier.padding(8.dp),
                            language = language,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    } else {
                        // Results are drawn flat with no category headings; a question listed
                        // under two matching categories appears twice.
                        matches.forEach { (_, question) ->
                            QuestionBlock(question = question, language = language)
                        }
                    }
                } else if (state.isLoading && state.categories.isEmpty()) {
                    // Shown only while the first load runs with no categories yet.
                    CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
                } else if (state.categories.isEmpty()) {
                    L10nText(R.string.help_no_faq, language = language)
                } else {
                    // Each header row toggles its category through the view model; since
                    // expandedCategoryId holds a single id, at most one category shows its
                    // questions.
                    state.categories.forEach { category ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(12.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { vm.toggleCategory(category.id) },
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // A category with no icon falls back to the book emoji before its
                                // localized title.
                                ThemedText(
                                    text = "${category.icon ?: "📘"} ${category.title(language)}",
                                    language = language,
                                    style = MaterialTheme.typography.titleMedium,
                                )
                                ThemedText(
                                    text = if (state.expandedCategoryId == category.id) "▲" else "▼",
                                    language = language,
                                )
                            }
                            if (state.expandedCategoryId == category.id) {
                                category.questions.forEach { question ->
                                    QuestionBlock(question = question, language = language)
                                }
                            }
                        }
                    }
                    // The footer appears only in this browsing branch, not during a search or when
                    // the list is empty.
                    state.config?.let { config ->
                        HelpFooter(config = config, language = language)
                    }
                }
            }
        }
    }
}

/**
 * Picks the question and answer text for the given language through the DTO's question and answer
 * methods.
 */
@Composable
private fun QuestionBlock(question: HelpQuestionDto, language: AppLanguage) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        ThemedText(
            text = question.question(language),
            language = language,
            style = MaterialTheme.typography.titleSmall,
        )
        ThemedText(
            text = question.answer(language),
            language = language,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
private fun HelpFooter(config: HelpConfigDto, language: AppLanguage) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        L10nText(
            R.string.help_more,
            language = language,
            style = MaterialTheme.typography.titleMedium,
        )
        // The phone is trimmed and left out when blank; the trimmed value is used both in the
        // label and in the tel: URI.
        config.servicePhone?.trim()?.takeIf { it.isNotEmpty() }?.let { phone ->
            ThemedText(
                text = stringResource(R.string.help_service_phone, phone),
                language = language,
                modifier = Modifier.clickable {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed; if no app handles it, the exception is caught and the
                    // tap does nothing.
                    try {
                        context.startActivity(
                            Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")),
                        )
                    } catch (_: ActivityNotFoundException) {
                    }
                },
            )
        }
        // Service hours and tips in the chosen language are each left out when blank.
        config.serviceHours(language).takeIf { it.isNotBlank() }?.let {
            ThemedText(text = it, language = language)
        }
        config.tips(language).takeIf { it.isNotBlank() }?.let {
            ThemedText(text = it, language = language)
        }
    }
}
