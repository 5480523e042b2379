/*
 * Bundles a coupon list, API access, a coroutine scope and the shared tab, coupon, loading, error
 * and page states into one object that can build a lazy list.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PlatformCouponCardDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Implementing Function1 over LazyListScope lets an instance be passed where a LazyListScope
 * receiver lambda, such as lazy list content, is expected.
 */
class CouponCenterListLambda(
    private val list: List<PlatformCouponCardDto>,
    private val language: AppLanguage,
    private val scope: CoroutineScope,
    private val api: TekliNameApi,
    private val tabState: MutableIntState,
    private val couponsState: MutableState<List<PlatformCouponCardDto>>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val pageState: MutableState<Int>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyScope: LazyListScope) {
        // Forwards every captured value plus the receiving scope, which goes last, to
        // CouponCenterListContent, so all row building happens there.
        CouponCenterListContent.lazyListBuild(
            list, language, scope, api, tabState, couponsState, loadingState, errorState, pageState, lazyScope,
        )
    }
}
