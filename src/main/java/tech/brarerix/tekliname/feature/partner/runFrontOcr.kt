/*
 * Awaits the supplied front-side OCR callback on the given file.
 */
package tech.brarerix.tekliname.feature.partner

import java.io.File

private suspend fun runFrontOcr(onFrontOcr: suspend (File) -> Unit, file: File) {
    onFrontOcr(file)
}
