package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

// Label of the delete button in the discard confirmation dialog.
internal class DeleteButtonLabel(private val language: AppLanguage) {
  @Composable
  operator fun invoke(rowScope: RowScope) {
    // Any language other than UG gets the second label.
    Text("${if (language == AppLanguage.UG) "ئۆچۈرۈش" else "删除"}")
  }
}
