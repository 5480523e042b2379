package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Forwards the captured language, eight actions and changed value, then this call's composer and
 * flags, in that order. Both trailing Ints share a type, so swapping them would still compile.
 */
private class HomeDesignComposableLambda(
    private val language: AppLanguage,
    private val action1: () -> Unit,
    private val action2: () -> Unit,
    private val action3: () -> Unit,
    private val action4: () -> Unit,
    private val action5: () -> Unit,
    private val action6: () -> Unit,
    private val action7: () -> Unit,
    private val action8: () -> Unit,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        flags: Int,
    ) {
        homeDesignContent(
            language,
            action1,
            action2,
            action3,
            action4,
            action5,
            action6,
            action7,
            action8,
            changed,
            composer,
            flags,
        )
    }
}
