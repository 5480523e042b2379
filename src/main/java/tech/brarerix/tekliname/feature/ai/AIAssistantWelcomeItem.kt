/*
 * Wraps WelcomeHero as the body of a lazy list item; the LazyItemScope receiver limits calls to
 * item blocks.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun LazyItemScope.buildWelcomeItem(language: AppLanguage) {
    WelcomeHero(language)
}
