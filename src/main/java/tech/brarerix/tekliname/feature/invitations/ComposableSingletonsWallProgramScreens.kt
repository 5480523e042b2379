/*
 * Wraps two composable bodies in lambda instances that are built once when the object initializes,
 * so each is a single shared instance; each body comes from the INSTANCE of a separate object.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambdas of the wall program screens, created once
object `ComposableSingletons$WallProgramScreensKt` {
    /**
     * The false argument makes the lambda untracked, and the cast exposes it as a plain function
     * taking the Composer and an Int.
     */
    @Suppress("UNCHECKED_CAST")
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(
        1943235985, false, `ComposableSingletons$WallProgramScreensKt$1`.INSTANCE
    ) as (Composer, Int) -> Unit

    /**
     * The key differs from lambda_1's, so the two lambdas get distinct identities.
     */
    @Suppress("UNCHECKED_CAST")
    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(
        -842105268, false, `ComposableSingletons$WallProgramScreensKt$2`.INSTANCE
    ) as (Composer, Int) -> Unit
}
