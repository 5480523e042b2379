/*
 * Stores every argument for CategoryChipRow so the row can be composed later by a two-argument
 * call that supplies only the composer and change flags.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanDetailDto

// Holds the captured arguments and forwards the composer call to CategoryChipRow.
class CategoryChipRowLambda(val planDetail: WeddingPlanDetailDto, val language: AppLanguage, val firstFlag: Boolean, val sevenArgHandler: Function7<*, *, *, *, *, *, *, *>, val firstHandler: Function1<*, *>, val firstAction: Function0<*>, val secondHandler: Function1<*, *>, val thirdHandler: Function1<*, *>, val secondAction: Function0<*>, val fourthHandler: Function1<*, *>, val fifthHandler: Function1<*, *>, val thirdAction: Function0<*>, val fourthAction: Function0<*>, val fifthAction: Function0<*>, val sixthAction: Function0<*>, val secondFlag: Boolean, val firstNumber: Int, val secondNumber: Int) : Function2<Any?, Any?, Any?> {

  /**
   * Arguments go out in constructor order, and many share one function type, so a reordered field
   * would still compile but wire a handler to the wrong slot; the casts throw for a non-Composer
   * or non-Int.
   */
  override operator fun invoke(composer: Any?, changedFlags: Any?): Any? =
      CategoryChipRow(planDetail, language, firstFlag, sevenArgHandler, firstHandler, firstAction, secondHandler, thirdHandler, secondAction, fourthHandler, fifthHandler, thirdAction, fourthAction, fifthAction,
          sixthAction, secondFlag, firstNumber, secondNumber, composer as Composer, changedFlags as Int)
}
