package tech.brarerix.tekliname.feature.services

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** [l10n] 描述正文 */
@Composable
internal fun DescriptionText(
    desc: String,
    language: AppLanguage,
) = ThemedText(desc, language = language, style = MaterialTheme.typography.bodyMedium)
