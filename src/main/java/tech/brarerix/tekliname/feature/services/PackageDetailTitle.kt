package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/** [l10n] 套餐详情标题 */
@Composable
internal fun PackageDetailTitle(language: AppLanguage) =
    L10nText(R.string.packages_detail_title, language = language)
