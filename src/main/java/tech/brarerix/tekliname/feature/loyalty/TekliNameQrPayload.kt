package tech.brarerix.tekliname.feature.loyalty

/** The QR text a merchant's scanner reads, in the app's tekli:// scheme: `tekli://coupon?token=…`. */
internal fun tekliNameQrPayload(kind: String, token: String): String = "tekli://$kind?token=$token"
