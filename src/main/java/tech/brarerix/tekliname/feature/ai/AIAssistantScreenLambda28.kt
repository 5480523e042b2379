package tech.brarerix.tekliname.feature.ai

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage

/** Restart lambda extracted from AIAssistantScreen; forwards its captured arguments. */
class AIAssistantScreenLambda28(private val items: List<Any>, private val language: AppLanguage, private val onA: Function1<*, *>, private val onB: Function1<*, *>, private val onC: Function1<*, *>, private val onD: Function1<*, *>, private val onE: Function1<*, *>, private val onF: Function1<*, *>, private val onG: Function0<*>, private val onH: Function2<*, *, *>, private val onI: Function2<*, *, *>, private val accountActions: AssistantAccountActions, private val featureActions: AssistantFeatureActions, private val changed: Int, private val changed1: Int) : Function2<Composer, Int, Unit> {
    /**
     * The Compose runtime calls this to restart the group; the changed masks go back exactly as
     * captured, so argument order must match aiAssistantScreenLambda28.
     */
    override fun invoke(composer: Composer, flags: Int) {
        aiAssistantScreenLambda28(items, language, onA, onB, onC, onD, onE, onF, onG, onH, onI, accountActions, featureActions, changed, changed1, composer, flags)
    }
}
