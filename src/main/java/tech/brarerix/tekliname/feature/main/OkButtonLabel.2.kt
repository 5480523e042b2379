/*
 * Shows the shared OK string in the given app language; as a RowScope extension it can only be
 * called inside a row-scoped content lambda.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun RowScope.OkButtonLabel(language: AppLanguage) =
    L10nText(R.string.common_ok, language = language)
