/*
 * Uploads a replacement image file through the view model's api, always passing the type string
 * image/jpeg.
 */
package tech.brarerix.tekliname.feature.editor

import java.io.File

internal suspend fun InvitationEditorViewModel.uploadReplacementImage(file: File) =
    api.uploadEditorImage(file, "image/jpeg")
