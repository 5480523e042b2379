/*
 * Shows a screen that fetches a share invite for one gift record by its id and lets the user send
 * or copy a confirmation link built from it. A LaunchedEffect keyed on giftId loads the invite on
 * the IO dispatcher into Compose state, while the loading and error flags drive the spinner and an
 * error dialog. The share text is rebuilt from the fetched invite and offered through the system
 * share chooser or the clipboard. Every visible label picks its text from the given language.
 */
package tech.brarerix.tekliname.feature.gift

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ManualGiftInviteQrcodeDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun ManualGiftInviteScreen(
    language: AppLanguage,
    giftId: Int,
    onDone: () -> Unit,
) {
    val context = LocalContext.current
    // The API client is built once and reused across recompositions. It reads tokens through the
    // application context, not the screen's own context.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    var invite by remember { mutableStateOf<ManualGiftInviteQrcodeDto?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on giftId, so a new id cancels the running fetch and starts another. The coroutine is
    // also cancelled when the screen leaves composition.
    LaunchedEffect(giftId) {
        loading = true
        try {
            invite = withContext(Dispatchers.IO) { api.fetchManualGiftInviteQrcode(giftId) }
        } catch (e: Exception) {
            // Cancellation is rethrown so that leaving the screen or changing giftId does not show
            // up as an error dialog.
            if (e is CancellationException) throw e
            // An exception with a null message falls back to its string form, so a dialog is still shown.
            error = e.message ?: e.toString()
        } finally {
            // Runs after both success and failure, so the spinner always stops. On failure invite
            // keeps its previous value, which is null on the first fetch, so only the dialog
            // appears.
            loading = false
        }
    }

    val shareText = remember(invite) {
        val i = invite
        val title = i?.shareTitle ?: if (language == AppLanguage.UG) "جەزملەش تەكلىپى" else "请确认人情往来记账"
        val deep = "tekli://gift/manual-confirm?token=${i?.inviteToken.orEmpty().ifBlank { "" }}"
        if (i?.inviteToken.isNullOrBlank()) {
            "$title\ntekli://gift/manual-confirm?id=$giftId"
        } else {
            "$title\n$deep"
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    ThemedText(if (language == AppLanguage.UG) "تەكلىپ" else "邀请确认", language = language)
                },
                navigationIcon = {
                    TextButton(onClick = onDone) {
                        ThemedText(if (language == AppLanguage.UG) "تامام" else "完成", language = language)
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ThemedText(
                text = if (language == AppLanguage.UG) {
                    "بۇ ئۇلانمىنى قارشى تەرەپكە يوللاڭ."
                } else {
                    "把下方链接发给对方，请对方打开 App 确认。"
                },
                language = language,
            )
            if (loading) {
                // While loading, only the spinner and the instruction text are shown. After a
                // failed first fetch invite is null, so no share controls appear.
                CircularProgressIndicator()
            } else if (invite != null) {
                ThemedText(invite?.shareTitle.orEmpty(), language = language)
                ThemedText(shareText, language = language)
                Button(
                    onClick = {
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            // Sends the same text that is displayed above, so the shared link
                            // matches what the user sees.
                            putExtra(Intent.EXTRA_TEXT, shareText)
                        }
                        context.startActivity(Intent.createChooser(intent, null))
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    ThemedText(
                        if (language == AppLanguage.UG) "ھەمبەھىرلەش" else "分享邀请",
                        language = language,
                    )
                }
                OutlinedButton(
                    onClick = {
                        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("invite", shareText))
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    ThemedText(if (language == AppLanguage.UG) "كۆچۈرۈش" else "复制链接", language = language)
                }
            }
        }
    }

    // Drawn outside the Scaffold so it overlays the screen. Dismissing it or pressing OK clears
    // error, which removes the dialog but does not retry the fetch.
    if (error != null) {
        AlertDialog(
            onDismissRequest = { error = null },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(error.orEmpty(), language = language) },
            confirmButton = {
                TextButton(onClick = { error = null }) {
                    L10nText(R.string.common_ok, language = language)
                }
            },
        )
    }
}
