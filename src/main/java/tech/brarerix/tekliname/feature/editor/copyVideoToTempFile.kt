/*
 * Returns the File that InvitationEditorViewModel.copyUriToTempFile produces for the given context
 * and content Uri.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context
import android.net.Uri
import java.io.File

fun copyVideoToTempFile(context: Context, uri: Uri): File =
    InvitationEditorViewModel.copyUriToTempFile(context, uri)
