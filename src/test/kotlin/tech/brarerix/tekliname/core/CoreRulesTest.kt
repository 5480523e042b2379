/*
 * Pins PhoneNumberNormalizer's handling of separators, a country code and extra digits, and
 * PriceDisplay's yuan formatting, including the null results for zero and for null.
 */
package tech.brarerix.tekliname.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CoreRulesTest {
    @Test
    fun phoneNumbersKeepElevenDigitsAndDropTheCountryCodeOnlyWhenLonger() {
        assertEquals("13800138000", PhoneNumberNormalizer.normalize("+86 138-0013-8000"))
        // This input has only ten digits, so the leading 86 stays.
        assertEquals("8613800138", PhoneNumberNormalizer.normalize("8613800138"))
        // Fifteen digits are cut to the first eleven.
        assertEquals("13800138000", PhoneNumberNormalizer.normalize("138001380001234"))
    }

    @Test
    fun pricesShowWholeYuanPlainAndCentsWithTwoDecimals() {
        assertEquals("¥12", PriceDisplay.yuan(12.0))
        assertEquals("¥12.50", PriceDisplay.yuan(12.5))
        // A price of zero gives null, the same as no price.
        assertNull(PriceDisplay.yuan(0.0))
        assertNull(PriceDisplay.yuan(null))
    }
}
