/*
 * Stores every argument for PlanCategoryCard so the card can be composed later by a two-argument
 * call that passes only the composer and change flags.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage

// Holds the captured arguments and forwards the composer call to PlanCategoryCard.
class PlanCategoryCardLambda(val firstNumber: Int, val language: AppLanguage, val secondNumber: Int, val sevenArgHandler: Function7<*, *, *, *, *, *, *, *>, val firstHandler: Function1<*, *>, val firstAction: Function0<*>, val secondAction: Function0<*>, val thirdAction: Function0<*>, val secondHandler: Function1<*, *>, val thirdHandler: Function1<*, *>, val fourthHandler: Function1<*, *>, val fourthAction: Function0<*>, val fifthAction: Function0<*>, val flag: Boolean, val thirdNumber: Int, val fourthNumber: Int, val fifthNumber: Int) : Function2<Any?, Any?, Any?> {

  /**
   * Values go out in constructor order; with five Int fields and many same-typed handlers, a
   * swapped field still compiles but reaches the wrong parameter, and the casts throw for a
   * non-Composer or non-Int.
   */
  override operator fun invoke(composer: Any?, changedFlags: Any?): Any? =
      PlanCategoryCard(firstNumber, language, secondNumber, sevenArgHandler, firstHandler, firstAction, secondAction, thirdAction, secondHandler, thirdHandler, fourthHandler, fourthAction, fifthAction, flag,
          thirdNumber, fourthNumber, fifthNumber, composer as Composer, changedFlags as Int)
}
