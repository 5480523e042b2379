/*
 * Draws the two top tabs of the coupon center. Index 0 is the claim center and index 1 is the
 * user's own coupons. Each tab writes its index into the shared tabState, and every tab reads that
 * state to decide whether it is selected.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun CouponCenterTabs(tabState: MutableIntState, language: AppLanguage) {
    Tab(
        selected = tabState.intValue == 0,
        onClick = remember { { tabState.intValue = 0 } },
        text = { L10nText(R.string.coupon_claim_center, language = language) },
    )
    Tab(
        selected = tabState.intValue == 1,
        onClick = remember { { tabState.intValue = 1 } },
        text = { L10nText(R.string.coupon_my_coupons, language = language) },
    )
}
