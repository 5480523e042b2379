/*
 * Shows a full-width, multi-line outlined text field for a review comment, bound both ways to a
 * shared mutable string state held by the caller.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.ThemedText

private class CommentField(
  private val commentStyle: TextStyle,
  private val comment: androidx.compose.runtime.MutableState<String>,
  private val language: AppLanguage,
) {
  @Composable
  operator fun invoke() {
    OutlinedTextField(
      value = comment.value,
      onValueChange = { comment.value = it },
      modifier = Modifier.fillMaxWidth(),
      textStyle = commentStyle,
      label = { ThemedText(WeddingPlanStringRes.get(R.string.template_review_comment, language), language = language) },
      minLines = 3,
    )
  }
}
