/*
 * Stores every argument for CategorySection so the section can be added to a lazy list later by a
 * one-argument call that receives the list scope.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto
import tech.brarerix.tekliname.core.models.WeddingPlanItemDto

// Holds the captured arguments and forwards the lazy list scope to CategorySection.
class CategorySectionLambda(val items: List<*>, val planDetail: WeddingPlanDetailDto, val language: AppLanguage, val planItem: WeddingPlanItemDto, val firstHandler: Function1<*, *>, val firstAction: Function0<*>, val state: MutableState<*>, val secondHandler: Function1<*, *>, val sevenArgHandler: Function7<*, *, *, *, *, *, *, *>, val thirdHandler: Function1<*, *>, val fourthHandler: Function1<*, *>, val fifthHandler: Function1<*, *>, val firstFlag: Boolean, val secondAction: Function0<*>, val thirdAction: Function0<*>, val secondFlag: Boolean, val fourthAction: Function0<*>, val fifthAction: Function0<*>, val sixthAction: Function0<*>) : Function1<Any?, Any?> {

  /**
   * The scope is cast to LazyListScope, so any other object throws ClassCastException; the stored
   * values go out in constructor order, and since several share a function type, swapping two
   * fields would compile yet route a callback to the wrong parameter.
   */
  override operator fun invoke(listScope: Any?): Any? =
      CategorySection(items, planDetail, language, planItem, firstHandler, firstAction, state, secondHandler, sevenArgHandler, thirdHandler, fourthHandler, fifthHandler, firstFlag, secondAction,
          thirdAction, secondFlag, fourthAction, fifthAction, sixthAction, listScope as LazyListScope)
}
