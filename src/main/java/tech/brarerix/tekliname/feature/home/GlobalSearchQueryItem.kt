/*
 * Renders the global search input row inside a lazy list item, bound to the view model's UI state.
 * Reading state.value.query makes the field recompose whenever the query changes, and each
 * keystroke goes back through setQuery.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun LazyItemScope.GlobalSearchQueryItem(
    model: GlobalSearchViewModel,
    state: State<GlobalSearchUiState>,
    language: AppLanguage
) {
    OutlinedTextField(
        value = state.value.query,
        onValueChange = model::setQuery,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        placeholder = { L10nText(R.string.global_search_hint, language = language) },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        trailingIcon = {
            TextButton(onClick = { model.search(language) }) {
                L10nText(R.string.common_search, language = language)
            }
        }
    )
}
