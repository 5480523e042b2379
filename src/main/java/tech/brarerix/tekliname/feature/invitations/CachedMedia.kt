/*
 * Pairs a local file with its MIME type; private to this file.
 */
package tech.brarerix.tekliname.feature.invitations

import java.io.File

private data class CachedMedia(val file: File, val mime: String)
