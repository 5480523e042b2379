/*
 * IOException subclass carrying a status code, message and optional raw body.
 */
package tech.brarerix.tekliname.core.network

import java.io.IOException

class ApiException(
    val statusCode: Int,
    override val message: String,
    val rawBody: String? = null,
) : IOException(message)
