/*
 * Holds onboarding texts, a String callback and an Int, and replays them into
 * partnerOnboardingContent3 when invoked with a Composer and flags.
 */
package tech.brarerix.tekliname.feature.partner

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage

/**
 * The five text fields are all Strings, so argument order alone keeps them matched.
 */
internal class PartnerOnboardingPageLambda3(
    private val language: AppLanguage,
    private val text: String,
    private val text2: String,
    private val text3: String,
    private val text4: String,
    private val text5: String,
    private val callback: Function1<String, Unit>,
    private val intValue: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int): Unit =
        partnerOnboardingContent3(language, text, text2, text3, text4, text5, callback, intValue, composer, flags)
}
