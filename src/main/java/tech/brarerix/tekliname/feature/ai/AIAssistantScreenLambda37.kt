package tech.brarerix.tekliname.feature.ai

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage

/** Restart lambda extracted from AIAssistantScreen; forwards its captured arguments. */
class AIAssistantScreenLambda37(private val items: List<Any>, private val title: String, private val flag: Boolean, private val flag1: Boolean, private val flag2: Boolean, private val count: Int, private val language: AppLanguage, private val onA: Function1<*, *>, private val onB: Function1<*, *>, private val onC: Function1<*, *>, private val onD: Function0<*>, private val onE: Function0<*>, private val onF: Function0<*>, private val onG: Function0<*>, private val changed: Int, private val changed1: Int, private val changed2: Int) : Function2<Composer, Int, Unit> {
    /**
     * The Compose runtime calls this to restart the group; all three changed masks go back as
     * captured, so argument order must match aiAssistantScreenLambda37.
     */
    override fun invoke(composer: Composer, flags: Int) {
        aiAssistantScreenLambda37(items, title, flag, flag1, flag2, count, language, onA, onB, onC, onD, onE, onF, onG, changed, changed1, changed2, composer, flags)
    }
}
