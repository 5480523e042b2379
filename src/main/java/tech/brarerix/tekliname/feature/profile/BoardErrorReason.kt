/*
 * Keeps a failure reason and language so the text can be drawn later inside a lazy list item
 * through invoke.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// Full-width, error-coloured text showing the board's failure reason.
internal class BoardErrorReason(val reason: String, val language: AppLanguage) {

  @Composable
  operator fun invoke(itemScope: LazyItemScope) {
      // The style starts from the theme's bodySmall, so size and weight follow the theme, and copy
      // replaces only the colour.
      ThemedText(
          reason,
          Modifier.fillMaxWidth(), language,
          MaterialTheme.typography.bodySmall
              .copy(color = MaterialTheme.colorScheme.error),
      )
  }
}
