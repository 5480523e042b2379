/*
 * Lazy list item showing the login hint banner; dismissing goes to the view model, and opening the
 * profile goes to the caller's callback.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage

internal class FeedLoginHintItem(
    private val language: AppLanguage,
    private val vm: FeedViewModel,
    private val onOpenProfile: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Remembered per vm, so recomposition passes the same callback instance.
        val onDismissHint = remember(vm) { DismissLoginHintFunction(vm) }
        FeedLoginHintBanner(language, onDismissHint, onOpenProfile)
    }
}
