/*
 * Fills a row with either a small progress spinner or the localized load more label, depending on
 * the loadingMore flag.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun RowScope.MembershipPointsLoadMoreContent(
    loadingMore: MutableState<Boolean>,
    language: AppLanguage,
) {
    // Reading the state value here makes the row recompose when loading starts or ends, swapping
    // the spinner and label.
    if (loadingMore.value) {
        CircularProgressIndicator(Modifier.size(20.dp))
    } else {
        L10nText(R.string.membership_load_more, language = language)
    }
}
