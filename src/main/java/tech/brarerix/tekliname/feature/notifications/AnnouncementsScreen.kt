package tech.brarerix.tekliname.feature.notifications

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AnnouncementFilter
import tech.brarerix.tekliname.core.models.HomepageAnnouncementDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

data class AnnouncementsUiState(
    val items: List<HomepageAnnouncementDto> = emptyList(),
    val filter: AnnouncementFilter = AnnouncementFilter.ALL,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
) {
    /** The announcements the chosen filter keeps; a null isImportant counts as normal. */
    val visible: List<HomepageAnnouncementDto>
        get() = when (filter) {
            AnnouncementFilter.ALL -> items
            AnnouncementFilter.IMPORTANT -> items.filter { it.isImportant == true }
            AnnouncementFilter.NORMAL -> items.filter { it.isImportant != true }
        }
}

class AnnouncementsViewModel(private val api: TekliNameApi) : ViewModel() {
    private val _state = MutableStateFlow(AnnouncementsUiState())
    val state: StateFlow<AnnouncementsUiState> = _state.asStateFlow()

    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val items = withContext(Dispatchers.IO) { api.fetchAnnouncements() }
                _state.update { it.copy(isLoading = false, items = items) }
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    fun setFilter(filter: AnnouncementFilter) {
        _state.update { it.copy(filter = filter) }
    }

    /** Best effort: a failed click tally never blocks opening the announcement. */
    fun recordClick(id: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { runCatching { api.recordAnnouncementClick(id) } }
        }
    }

    companion object {
        fun factory(context: Context): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    AnnouncementsViewModel(TekliNameApi(ApiClient(TokenStore(context.applicationContext)))) as T
            }
    }
}

/** Platform announcements with an all / important / normal filter; a tap opens announcement/{id}. */
@Composable
fun AnnouncementsScreen(
    language: AppLanguage,
    navController: NavHostController?,
    onSwitchTab: ((Int) -> Unit)? = null,
    showTopBar: Boolean = true,
) {
    val context = LocalContext.current
    val vm: AnnouncementsViewModel = viewModel(factory = AnnouncementsViewModel.factory(context))
    val state = vm.state.collectAsState()
    LaunchedEffect(Unit) { vm.load() }
    val filters = AnnouncementFilter.entries
    Scaffold(topBar = { TopBarSlot(showTopBar, language)() }) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            LazyRow(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                val chip = AnnouncementFilterChipContent(filters, vm, state, language)
                items(filters.size) { i -> chip(this, i) }
            }
            val visible = state.value.visible
            when {
                state.value.isLoading && visible.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                visible.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    val error = state.value.errorMessage
                    if (error != null) {
                        ThemedText(text = error, language = language, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    } else {
                        L10nText(R.string.notifications_empty_title, language = language, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                else -> LazyColumn(
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    val row = AnnouncementItemContent(visible, language, vm, navController)
                    items(visible.size, key = { visible[it].id }) { i -> row(this, i) }
                }
            }
        }
    }
}

@Composable
internal fun AnnouncementRow(
    item: HomepageAnnouncementDto,
    language: AppLanguage,
    onTap: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f))
            .clickable(onClick = onTap)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        if (item.isImportant == true) {
            L10nText(
                R.string.notifications_important_badge,
                language = language,
                color = Color(0xFFE65100),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        ThemedText(
            text = item.title(language),
            language = language,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
        )
        ThemedText(
            text = item.summaryText(language),
            language = language,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 2,
        )
        item.formattedDate().takeIf { it.isNotEmpty() }?.let { date ->
            ThemedText(
                text = date,
                language = language,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
