/*
 * Renders the common_ok string resource through L10nText, so the given language picks the text.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.OkButtonLabel(language: AppLanguage) { L10nText(R.string.common_ok, language = language) }
