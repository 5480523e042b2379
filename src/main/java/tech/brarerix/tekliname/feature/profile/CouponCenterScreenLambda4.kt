/*
 * Draws the coupon center's body below a tab row: a spinner while loading, an error panel with a
 * retry button, an empty-state message, or a lazy list of coupon cards. Tab 0 shows available
 * coupons and tab 1 shows the user's own. All state comes from caller-owned state holders, so
 * reading them here makes the UI recompose when they change, and writes from the retry button or
 * the list items go back to the owner. invoke itself makes no network call.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PlatformCouponCardDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

import kotlinx.coroutines.CoroutineScope

/**
 * Implements a composable function type taking PaddingValues, so an instance can be passed
 * wherever content that receives padding from its parent is expected.
 */
internal class CouponCenterScreenLambda4(
    val language: AppLanguage,
    val scope: CoroutineScope,
    val api: TekliNameApi,
    val tabState: MutableIntState,
    val mineFilterState: MutableIntState,
    val loadingState: MutableState<Boolean>,
    val availableState: MutableState<List<PlatformCouponCardDto>>,
    val mineState: MutableState<List<PlatformCouponCardDto>>,
    val loadErrorState: MutableState<String?>,
    val reloadTokenState: MutableIntState,
    val messageState: MutableState<String?>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // Applies the incoming padding before anything else, so the tabs, list and message all sit
        // inside it.
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = tabState.intValue) {
                CouponTabLabels(tabState, language)
            }
            // Tab 1 holds the user's own coupons, which get an extra filter row
            if (tabState.intValue == 1) {
                TabRow(selectedTabIndex = mineFilterState.intValue) {
                    MineFilterLabels(language, mineFilterState)
                }
            }
            // Loading wins over every other branch, so while it is true any lists already held
            // stay hidden behind the spinner.
            if (loadingState.value) {
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else {
                // Only index 0 picks the available list; any other tab index falls through to the
                // user's own coupons.
                val list = if (tabState.intValue == 0) availableState.value else mineState.value
                // The error panel appears only when the chosen list is empty; if items are still
                // held and an error is set, the list is drawn and the error text is not shown.
                if (list.isEmpty() && loadErrorState.value != null) {
                    Column(
                        modifier = Modifier.weight(1f).fillMaxWidth().padding(24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The null check above makes orEmpty a type conversion here, not a
                        // fallback that actually fires.
                        ThemedText(
                            text = loadErrorState.value.orEmpty(),
                            language = language,
                            color = MaterialTheme.colorScheme.error,
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // Retry only increments the counter, for example from 3 to 4; the change
                        // of value is the whole signal.
                        Button(onClick = { reloadTokenState.intValue = reloadTokenState.intValue + 1 }) {
                            RetryLabel(language)
                        }
                    }
                } else if (list.isEmpty()) {
                    Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                        val emptyRes =
                            if (tabState.intValue == 0) R.string.coupon_empty_available else R.string.coupon_empty_mine
                        L10nText(emptyRes, language = language)
                    }
                } else {
                    // The weight with fill set to false lets the list use at most the remaining
                    // height but shrink to fit its items, which keeps the message text below it on
                    // screen.
                    LazyColumn(
                        modifier = Modifier.weight(1f, fill = false).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Keying rows by coupon id keeps each row's state attached to its coupon
                        // when the list changes; ids must be unique within the list, or LazyColumn
                        // throws.
                        items(
                            count = list.size,
                            key = { index -> list[index].id },
                            contentType = { null },
                        ) { index ->
                            CouponListItem(
                                list,
                                index,
                                language,
                                scope,
                                api,
                                tabState,
                                messageState,
                                loadingState,
                                loadErrorState,
                                availableState,
                            )
                        }
                    }
                }
            }
            // The message is drawn under whichever branch is shown, including the spinner and the
            // error panel, whenever it is non-null.
            messageState.value?.let {
                ThemedText(
                    text = it,
                    modifier = Modifier.padding(16.dp),
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
