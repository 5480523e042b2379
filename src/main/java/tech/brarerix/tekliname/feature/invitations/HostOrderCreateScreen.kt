/*
 * Books one host through a form kept entirely in this composable. The date, place and note fields,
 * the submitting flag and the error live in remembered state. submit checks the input in order,
 * and only when every check passes does it launch createHostOrder on the composition's coroutine
 * scope. Success hands control to onDone. Failure shows the exception message, or a localized
 * fallback, above the button.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.network.TekliNameApi

/** Orders host [hostId] for an event: its date, place and a note. [onDone] follows the order. */
@Composable
fun HostOrderCreateScreen(
    hostId: Int,
    hostName: String,
    language: AppLanguage,
    onBack: () -> Unit,
    onDone: () -> Unit,
) {
    val context = LocalContext.current
    // The API is remembered so recompositions reuse one instance instead of building a new client
    // on every redraw.
    val api = remember { TekliNameApi(context) }
    val scope = rememberCoroutineScope()
    val eventDate = remember { mutableStateOf("") }
    val location = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }
    val submitting = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    fun t(zh: String, ug: String) = WallDisplayL10n.t(language, zh, ug)

    // Only the first failing check is reported: empty date, then unparsable date, then blank
    // location. The note is optional, and a passing check sets error back to null.
    fun submit() {
        val date = eventDate.value.trim()
        error.value = when {
            date.isEmpty() -> t("请填写活动日期", "پائالىيەت ۋاقتىنى يېزىڭ")
            // LocalDate.parse accepts only ISO year-month-day text, so input such as "5/1" or a
            // date with slashes fails here before any request is made.
            runCatching { LocalDate.parse(date) }.isFailure -> t("日期格式应为 2026-05-01", "چېسلا شەكلى 2026-05-01 بولۇشى كېرەك")
            location.value.isBlank() -> t("请填写活动地点", "پائالىيەت ئورنىنى يېزىڭ")
            else -> null
        }
        if (error.value != null) return
        scope.launch {
            // Setting submitting disables the button for the duration of the request.
            submitting.value = true
            // The request sends the trimmed date, location and note.
            runCatching { api.createHostOrder(hostId, date, location.value.trim(), note.value.trim()) }
                .onSuccess { onDone() }
                .onFailure { error.value = it.message ?: t("下单失败", "زاكاز قىلىش مەغلۇپ بولدى") }
            // This runs after both success and failure, once onDone has already been called on
            // success.
            submitting.value = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(t("预约主持", "باشقۇرغۇچى بەلگىلەش") + " · " + hostName) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, t("返回", "قايتىش")) }
                },
            )
        },
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            OutlinedTextField(
                value = eventDate.value,
                onValueChange = { eventDate.value = it },
                label = { Text(t("活动日期", "پائالىيەت ۋاقتى")) },
                placeholder = { Text("2026-05-01") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = location.value,
                onValueChange = { location.value = it },
                label = { Text(t("活动地点", "پائالىيەت ئورنى")) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = note.value,
                onValueChange = { note.value = it },
                label = { Text(t("备注", "ئىزاھات")) },
                modifier = Modifier.fillMaxWidth(),
            )
            // The error line sits between the fields and the button and covers both validation and
            // request failures.
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(onClick = ::submit, enabled = !submitting.value, modifier = Modifier.fillMaxWidth()) {
                Text(t("提交订单", "زاكاز يوللاش"))
            }
        }
    }
}
