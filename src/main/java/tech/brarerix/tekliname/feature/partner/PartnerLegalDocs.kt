/*
 * Fetches the legal documents a partner role must accept and shows them as a checkbox row of
 * tappable titles, each opening a scrolling dialog. loadPartnerLegalDocs walks role.keys in order
 * and asks the API for each document. Where the API gives nothing, it fills in built-in titles and
 * a default version, then returns the display list plus a key-to-version map.
 * PartnerLegalAgreeBlock runs that loader on the IO dispatcher, keeps the list in Compose state
 * and passes the version map to onVersions, while the caller owns the checkbox state.
 */
package tech.brarerix.tekliname.feature.partner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Titles used when the server gives no title or a blank one; a key missing from this map is shown
 * as the raw key.
 */
private val FALLBACK_TITLES_ZH = mapOf(
    "partner_general" to "入驻总则",
    "merchant_onboarding" to "商户入驻协议",
    "designer_onboarding" to "设计师入驻协议",
    "musician_onboarding" to "音乐家入驻协议",
    "musician_copyright" to "版权与授权承诺",
    "host_onboarding" to "主持人入驻协议",
    "host_deposit" to "保证金与履约规则",
)

// A document that cannot be fetched keeps its built-in title, empty content and version "1.0.0".
suspend fun loadPartnerLegalDocs(
    api: TekliNameApi,
    role: PartnerLegalRole,
    lang: AppLanguage,
): Pair<List<PartnerLegalDocUi>, Map<String, String>> {
    val docs = ArrayList<PartnerLegalDocUi>()
    // A LinkedHashMap keeps entries in role.keys order, the same order as docs.
    val versions = LinkedHashMap<String, String>()
    role.keys.forEach { key ->
        val remote = try {
            api.fetchLegalDoc(key, lang.code)
        } catch (e: Exception) {
            null
        }
        // Example: a remote title of "  " is blank, so key "host_deposit" takes its built-in
        // title; an unknown key with no usable remote title displays as the key string itself.
        val title = remote?.title?.takeIf { it.isNotBlank() } ?: FALLBACK_TITLES_ZH[key] ?: key
        // The elvis handles a null response or null version, and ifBlank handles a blank one, so
        // every entry gets a non-blank version.
        val version = remote?.version?.ifBlank { "1.0.0" } ?: "1.0.0"
        val content = remote?.content.orEmpty()
        docs.add(PartnerLegalDocUi(key, title, content, version))
        versions[key] = version
    }
    return docs to versions
}

@Composable
fun PartnerLegalAgreeBlock(
    language: AppLanguage,
    api: TekliNameApi,
    role: PartnerLegalRole,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    docFilter: (PartnerLegalDocUi) -> Boolean = { true },
    agreeText: String = "我已阅读并同意",
    agreeTextUg: String = "ئوقۇدۇم ۋە قوشۇلىمەن",
    onVersions: (Map<String, String>) -> Unit = {},
) {
    // Starts empty, so no titles appear until the first load completes.
    var docs by remember { mutableStateOf<List<PartnerLegalDocUi>>(emptyList()) }
    var openDoc by remember { mutableStateOf<PartnerLegalDocUi?>(null) }

    // Reloads only when role or language changes, not when api or docFilter changes; onVersions is
    // called once per load, after docs is updated.
    LaunchedEffect(role, language) {
        val pair = withContext(Dispatchers.IO) {
            loadPartnerLegalDocs(api, role, language)
        }
        docs = pair.first
        onVersions(pair.second)
    }

    // The filter affects only what is displayed; onVersions still receives the version of every
    // document for the role.
    val visible = docs.filter(docFilter)
    val linkStyle = MaterialTheme.typography.bodyMedium.copy(
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.SemiBold,
        textDecoration = TextDecoration.Underline,
    )

    Row(verticalAlignment = Alignment.Top) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Column(
            modifier = Modifier.padding(top = 10.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                WallDisplayL10n.t(language, agreeText, agreeTextUg),
                style = MaterialTheme.typography.bodyMedium,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A localized conjunction is placed before every title except the first.
                visible.forEachIndexed { idx, doc ->
                    if (idx > 0) {
                        Text(
                            WallDisplayL10n.t(language, "与", "ۋە"),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    Text(
                        "《${doc.title}》",
                        modifier = Modifier.clickable { openDoc = doc },
                        style = linkStyle,
                    )
                }
            }
        }
    }

    // The dialog is shown while openDoc is non-null; dismissing it and the close button both reset
    // it to null.
    openDoc?.let { doc ->
        AlertDialog(
            onDismissRequest = { openDoc = null },
            confirmButton = {
                TextButton(onClick = { openDoc = null }) {
                    Text(WallDisplayL10n.t(language, "关闭", "تاقاش"))
                }
            },
            title = { Text(doc.title) },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                ) {
                    // Documents produced by the loader always have a non-blank version, so for
                    // them the version label is always shown.
                    if (doc.version.isNotBlank()) {
                        Text("v${doc.version}", style = MaterialTheme.typography.labelSmall)
                    }
                    Text(
                        doc.content.ifBlank {
                            WallDisplayL10n.t(
                                language,
                                "暂无已发布内容，请稍后在管理台配置后再试。",
                                "نەشر قىلىنغان مەزمۇن يوق",
                            )
                        },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            },
        )
    }
}
