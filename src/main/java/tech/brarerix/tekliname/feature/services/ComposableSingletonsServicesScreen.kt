/*
 * Wraps three lazy-list item blocks once, when the object initializes, and hands them out through
 * read-only getters so callers reuse the same instances.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.Unit
import kotlin.jvm.functions.Function3

// Holds the screen's shared composable list-item lambdas, keyed by their group ids.
public object `ComposableSingletons$ServicesScreenKt` {
  /**
   * Passing false creates the lambda untracked, so Compose records no captured-value changes for
   * it. The cast narrows the result to the lazy-item signature, whose Int argument is the
   * change-flag word that Compose passes to composable calls.
   */
  @Suppress("UNCHECKED_CAST")
  private val lambda_1: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(1505698281, false, `ComposableSingletons$ServicesScreenKt$1`.INSTANCE)
          as Function3<LazyItemScope, Composer, Int, Unit>

  @Suppress("UNCHECKED_CAST")
  private val lambda_2: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(920724933, false, `ComposableSingletons$ServicesScreenKt$2`.INSTANCE)
          as Function3<LazyItemScope, Composer, Int, Unit>

  @Suppress("UNCHECKED_CAST")
  private val lambda_3: Function3<LazyItemScope, Composer, Int, Unit> =
      composableLambdaInstance(-1222445952, false, `ComposableSingletons$ServicesScreenKt$3`.INSTANCE)
          as Function3<LazyItemScope, Composer, Int, Unit>

  public val getLambda1: Function3<LazyItemScope, Composer, Int, Unit>
    /**
     * JvmName fixes the JVM getter name, so callers at JVM level must use this exact name rather
     * than one derived from the property.
     */
    @JvmName("getLambda_1\$app_release")
    get() = lambda_1


  public val getLambda2: Function3<LazyItemScope, Composer, Int, Unit>
    @JvmName("getLambda_2\$app_release")
    get() = lambda_2


  public val getLambda3: Function3<LazyItemScope, Composer, Int, Unit>
    @JvmName("getLambda_3\$app_release")
    get() = lambda_3

}
