package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/** [l10n] [BookNowButton] 的「立即预约」标签 */
@Composable
internal fun BookNowLabel(language: AppLanguage) =
    L10nText(
        R.string.service_detail_book_now,
        language = language,
    )
