package tech.brarerix.tekliname.feature.invitations

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/** Copies [text] to the clipboard and confirms with a toast; a null or blank text does nothing. */
internal fun copyText(context: Context, text: String?, language: AppLanguage) {
    if (text.isNullOrBlank()) return
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText("wall_link", text))
    Toast.makeText(context, WallDisplayL10n.programCopied(language), Toast.LENGTH_SHORT).show()
}
