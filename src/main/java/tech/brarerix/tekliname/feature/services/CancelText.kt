package tech.brarerix.tekliname.feature.services

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** [l10n] 取消按钮文字 */
@Composable
internal fun CancelText(
    cancel: String,
    language: AppLanguage,
) = ThemedText(cancel, language = language, style = MaterialTheme.typography.bodyMedium)
