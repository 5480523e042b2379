/*
 * Wraps a fixed set of onboarding values as a (Composer, Int) function so that a composable body
 * can be invoked later; each call forwards every captured value, plus the composer and flags, to
 * partnerOnboardingContent17.
 */
package tech.brarerix.tekliname.feature.partner

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PartnerHubStatus

/**
 * Fields are passed by position, so their order must match partnerOnboardingContent17's
 * parameters; most are Strings, and a swap still compiles.
 */
internal class PartnerOnboardingPageLambda17(
    private val language: AppLanguage,
    private val status: PartnerHubStatus,
    private val text1: String,
    private val text2: String,
    private val offerText: String,
    private val text4: String,
    private val text7: String,
    private val text8: String,
    private val text9: String,
    private val text10: String,
    private val text11: String,
    private val text12: String,
    private val intValue1: Int,
    private val intValue2: Int,
    private val intValue3: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flags: Int): Unit =
        partnerOnboardingContent17(language, status, text1, text2, offerText, text4, text7, text8, text9, text10, text11, text12, intValue1, intValue2, intValue3, composer, flags)
}
