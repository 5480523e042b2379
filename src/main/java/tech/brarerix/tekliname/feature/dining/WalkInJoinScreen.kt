/*
 * Renders a form for joining a walk-in table and submits it through the TekliName API. The name
 * and guest count live in remembered Compose state, and the join button reads them when it is
 * pressed. Pressing it launches a coroutine that runs the join call on the IO dispatcher. The
 * coroutine then takes the public and guest tokens from either the top-level response or its
 * nested session. When both tokens are present, it stores the nested session in WalkInSessionStore
 * and calls onJoined. Otherwise, or on an exception, it sets errorMessage, which shows an
 * AlertDialog. The isSubmitting flag blocks a second submit while a request is running.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInSessionStore
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * 给用户一个“加入这桌”表单（姓名 + 人数），点加入后调 `joinWalkInTable(displayName, guestCount)`。
 * 失败显示错误 + 允许重试；成功后回调 onJoined。
 *
 * 可选参数 scene、merchantId、resourceId 原样传给加入接口。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun WalkInJoinScreen(
    language: AppLanguage,
    scene: String? = null,
    merchantId: Int? = null,
    resourceId: Int? = null,
    onJoined: (sessionPublicToken: String, guestToken: String) -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember builds the token store, client and API once for this composition, so recompositions
    // reuse the same instance; the application context is passed rather than the screen context.
    val api = remember {
        val tokenStore = TokenStore(context.applicationContext)
        TekliNameApi(ApiClient(tokenStore))
    }

    // These use remember, not rememberSaveable, so the typed name and count last across
    // recompositions but not when the composition is recreated.
    var displayName by remember { mutableStateOf("") }
    var guestCount by remember { mutableIntStateOf(1) }
    var isSubmitting by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { L10nText(R.string.walk_in_join_title, language = language) },
                navigationIcon = { TextButton(onClick = onClose) { L10nText(R.string.common_close, language = language) } },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            ThemedText(
                text = WeddingPlanStringRes.get(R.string.walk_in_join_heading, language),
                language = language,
                style = MaterialTheme.typography.titleLarge,
            )
            ThemedText(
                text = WeddingPlanStringRes.get(R.string.walk_in_join_hint, language),
                language = language,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                ),
            )

            OutlinedTextField(
                value = displayName,
                onValueChange = { displayName = it },
                label = { L10nText(R.string.walk_in_display_name, language = language) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // format inserts the current guestCount into the localized template, so the label
                // changes with each +/− press.
                ThemedText(
                    text = WeddingPlanStringRes.get(R.string.walk_in_guest_count, language).format(guestCount),
                    language = language,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // guestCount stays within 1..20: at 1 the minus button is disabled, and
                    // coerceAtLeast also keeps any press from going below 1.
                    TextButton(
                        onClick = { guestCount = (guestCount - 1).coerceAtLeast(1) },
                        enabled = guestCount > 1,
                    ) { ThemedText(text = "−", language = language) }
                    // At 20 the plus button is disabled, and coerceAtMost caps the value, so 19 +
                    // 1 gives 20 and nothing goes past it.
                    TextButton(
                        onClick = { guestCount = (guestCount + 1).coerceAtMost(20) },
                        enabled = guestCount < 20,
                    ) { ThemedText(text = "+", language = language) }
                }
            }

            Button(
                onClick = {
                    if (isSubmitting) return@Button
                    scope.launch {
                        isSubmitting = true
                        // Clearing the old error here hides the dialog left from the previous
                        // failed attempt as soon as the user retries.
                        errorMessage = null
                        try {
                            // withContext runs the network call on the IO dispatcher and then
                            // resumes on the scope's dispatcher, so the state writes below happen
                            // back on the UI side.
                            val session = withContext(Dispatchers.IO) {
                                api.joinWalkInTable(
                                    scene = scene,
                                    merchantId = merchantId,
                                    resourceId = resourceId,
                                    displayName = displayName.trim(),
                                    guestCount = guestCount,
                                )
                            }
                            // The top-level field wins; for example, if session.publicToken is
                            // null but the nested session has one, the nested value is used.
                            val publicToken = session.publicToken ?: session.session?.publicToken
                            // The guest token follows the same fallback order, ending at the
                            // nested session's myGuest entry.
                            val token = session.guestToken ?: session.session?.myGuest?.guestToken
                            // Both tokens must be non-null and non-blank; if either is missing, no
                            // navigation happens and the incomplete-join message is shown.
                            if (!publicToken.isNullOrBlank() && !token.isNullOrBlank()) {
                                // The session is saved only when a nested session object exists,
                                // but onJoined still runs when it does not.
                                session.session?.let { s ->
                                    WalkInSessionStore.save(
                                        context = context,
                                        session = s,
                                        publicToken = publicToken,
                                        guestToken = token,
                                    )
                                }
                                onJoined(publicToken, token)
                            } else {
                                errorMessage = WeddingPlanStringRes.get(R.string.walk_in_join_incomplete, language)
                            }
                        } catch (error: Exception) {
                            // The exception's own message is shown when there is one; otherwise
                            // the generic localized error text is used.
                            errorMessage = error.message ?: WeddingPlanStringRes.get(R.string.common_error, language)
                        } finally {
                            // finally resets the flag after success, incomplete data or an
                            // exception, so the button is always enabled again for a retry.
                            isSubmitting = false
                        }
                    }
                },
                enabled = !isSubmitting,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // While a request is running, a small spinner in the onPrimary colour appears
                // before the label inside the disabled button.
                if (isSubmitting) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(end = 8.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp,
                    )
                }
                L10nText(R.string.walk_in_join_action, language = language)
            }
        }
    }

    // The dialog sits outside the Scaffold and appears whenever errorMessage is non-null; either
    // dismissing it or pressing OK clears the message.
    errorMessage?.let { msg ->
        AlertDialog(
            onDismissRequest = { errorMessage = null },
            confirmButton = { TextButton(onClick = { errorMessage = null }) { L10nText(R.string.common_ok, language = language) } },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(text = msg, language = language) },
        )
    }
}
