/*
 * Renders the feed's empty placeholder as a lazy-list item, stretched to the full width of the
 * row.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun LazyItemScope.EmptyItemContent(
    language: AppLanguage,
    onBrowseTemplates: () -> Unit
) {
                // Language and the browse-templates callback pass straight through unchanged, so
                // the item adds only the width modifier.
                FeedEmptyState(
                    language = language,
                    onBrowseTemplates = onBrowseTemplates,
                    modifier = Modifier.fillMaxWidth()
                )
            }
