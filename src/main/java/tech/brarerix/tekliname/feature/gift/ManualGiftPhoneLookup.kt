package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.ManualGiftPhoneLookupDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Looks up the counterparty for the entered phone digits.
 */
suspend fun fetchManualGiftPhone(
    api: TekliNameApi,
    phoneDigits: String,
): ManualGiftPhoneLookupDto = api.lookupManualGiftPhone(phoneDigits)
