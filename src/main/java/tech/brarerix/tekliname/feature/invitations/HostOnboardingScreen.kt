/*
 * Lets a signed-in user apply to become a host, or sends an approved host on to the order desk.
 * HostOnboardingViewModel loads the user's host status and any existing application. A keyed
 * effect copies that application into local form state. The screen then shows one of three
 * layouts: a spinner, a card that leads to the desk, or the application form. On submit, the raw
 * field strings, both agreement flags and the legal document versions reported by the terms block
 * go to the view model, which owns validation, network calls and error state.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PartnerHubStatus
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.models.resolvePartnerHubStatus
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.partner.PartnerLegalAgreeBlock
import tech.brarerix.tekliname.feature.partner.PartnerLegalRole
import tech.brarerix.tekliname.feature.partner.PartnerOnboardingHero
import tech.brarerix.tekliname.feature.partner.PartnerStatusBanner

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HostOnboardingScreen(
    language: AppLanguage,
    onClose: () -> Unit = {},
    onOpenDesk: () -> Unit = {},
) {
    val context = LocalContext.current
    // viewModel returns the same instance for the current ViewModelStoreOwner, so loaded state
    // survives recomposition; the factory gives the view model the context it is built from.
    val vm: HostOnboardingViewModel = viewModel(factory = HostOnboardingViewModel.factory(context))
    val uiState by vm.state.collectAsState()
    // The form fields are plain strings held with remember, so they last only across
    // recompositions; the application effect below fills them again each time it runs.
    var displayName by remember { mutableStateOf("") }
    var city by remember { mutableStateOf("") }
    var priceMin by remember { mutableStateOf("") }
    var priceMax by remember { mutableStateOf("") }
    var bio by remember { mutableStateOf("") }
    var portfolioText by remember { mutableStateOf("") }
    // agree covers the general host terms and agreeDeposit covers only the deposit terms; both go
    // to submit as separate flags.
    var agree by remember { mutableStateOf(false) }
    var agreeDeposit by remember { mutableStateOf(false) }
    // Only the first PartnerLegalAgreeBlock passes onVersions, so this map holds whatever versions
    // that block reports for the documents its filter keeps.
    var legalVersions by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // remember with no key builds the API client once per composition and gives it the application
    // context, so it does not hold the activity.
    val legalApi = remember {
        TekliNameApi(ApiClient(TokenStore(context.applicationContext)))
    }

    // The Unit key makes load run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.load() }

    val app = uiState.application
    // Keyed on the application object, so the effect runs again whenever the view model publishes
    // a different application, and it overwrites whatever the user has typed.
    LaunchedEffect(app) {
        // While no application exists, the fields keep their current values and the form starts
        // empty.
        val a = app ?: return@LaunchedEffect
        displayName = a.displayName ?: ""
        city = a.city ?: ""
        bio = a.bio ?: ""
        // toInt drops any fractional part of a floating price, so 299.9 is shown as "299"; a null
        // price leaves the field empty.
        priceMin = a.priceMin?.let { it.toInt().toString() } ?: ""
        priceMax = a.priceMax?.let { it.toInt().toString() } ?: ""
        // Portfolio URLs are shown one per line, which matches the "one per line" label the user
        // edits against.
        portfolioText = (a.portfolioUrls ?: emptyList()).joinToString("\n")
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { HostOnboardingTitle(language) },
                navigationIcon = {
                    HostOnboardingNavigation(language, onClose)
                },
            )
        },
    ) { padding ->
        when {
            // The spinner shows only while loading, with no application and no host flag; once
            // either arrives, the other layouts render even if loading continues.
            uiState.isLoading && app == null && !uiState.isHost -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CircularProgressIndicator()
                }
            }
            // Host status takes priority over any application state; an approved host never sees
            // the form, only the hero and the desk card.
            uiState.isHost -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    PartnerOnboardingHero(
                        language,
                        titleZh = "主持人入驻",
                        titleUg = "دىكتور بولۇش ئىلتىماسى",
                        subtitleZh = "您已通过主持人认证，可进入接单台处理邀约。",
                        subtitleUg = "باشقۇرغۇچى دەلىللەندىڭىز.",
                    )
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.primaryContainer,
                        ),
                    ) {
                        HostOnboardingHostCard(language, onOpenDesk)
                    }
                }
            }
            else -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(16.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    PartnerOnboardingHero(
                        language,
                        titleZh = "主持人入驻申请",
                        titleUg = "دىكتور بولۇش ئىلتىماسى",
                        subtitleZh = "提交个人资料与报价，审核通过后即可在平台接单。",
                        subtitleUg = "ماتېرىيال تاپشۇرۇپ تەكلىپ قوبۇل قىلىڭ.",
                    )
                    // This branch runs only when isHost is false, so the status comes from the
                    // application's status string; with no application it can resolve to NONE, and
                    // then no banner is drawn.
                    val status = resolvePartnerHubStatus(uiState.isHost, app?.status)
                    if (status != PartnerHubStatus.NONE) {
                        PartnerStatusBanner(
                            language = language,
                            status = status,
                            statusDisplay = app?.statusDisplay,
                            reviewNotes = app?.reviewNotes,
                            pendingZh = "入驻申请审核中，通过前暂不可修改。",
                            pendingUg = "تەكشۈرۈلىۋاتىدۇ",
                            rejectedZh = "上次申请未通过，可修改后重新提交。",
                            rejectedUg = "قايتا تاپشۇرۇڭ",
                            approvedZh = "申请已通过。",
                            approvedUg = "ئۆتتى",
                            activeZh = "您已是认证主持人。",
                            activeUg = "باشقۇرغۇچى دەلىللەندى",
                        )
                    }
                    // While the form is locked, the user sees a read-only summary of the stored
                    // application instead of the editable fields, so neither the rejected hint nor
                    // the submit button appears.
                    if (uiState.formLocked) {
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
                            ),
                        ) {
                            LockedFormContent(uiState = uiState, language = language)
                        }
                    } else {
                        // The red hint repeats the rejected wording above the fields, and the view
                        // model decides when it shows.
                        if (uiState.showRejectedHint) {
                            Text(
                                WallDisplayL10n.t(
                                    language,
                                    "上次申请未通过，可修改后重新提交。",
                                    "قايتا تاپشۇرۇڭ",
                                ),
                                color = MaterialTheme.colorScheme.error,
                            )
                        }
                        OutlinedTextField(
                            value = displayName,
                            onValueChange = { displayName = it },
                            label = { DisplayNameLabel(language) },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        OutlinedTextField(
                            value = city,
                            onValueChange = { city = it },
                            label = { CityLabel(language) },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        // The price fields take free text with no keyboard type or filtering here;
                        // the strings reach submit exactly as typed.
                        OutlinedTextField(
                            value = priceMin,
                            onValueChange = { priceMin = it },
                            label = { PriceMinLabel(language) },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        OutlinedTextField(
                            value = priceMax,
                            onValueChange = { priceMax = it },
                            label = { PriceMaxLabel(language) },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        // The bio label states a minimum length, but this screen passes the bio
                        // through as entered.
                        OutlinedTextField(
                            value = bio,
                            onValueChange = { bio = it },
                            label = { BioLabel(language) },
                            modifier = Modifier.fillMaxWidth(),
                            minLines = 3,
                        )
                        OutlinedTextField(
                            value = portfolioText,
                            onValueChange = { portfolioText = it },
                            label = { PortfolioLabel(language) },
                            modifier = Modifier.fillMaxWidth(),
                            minLines = 2,
                        )
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // General host terms first; the host deposit terms get their own checkbox.
                            PartnerLegalAgreeBlock(
                                language = language,
                                api = legalApi,
                                role = PartnerLegalRole.HOST,
                                checked = agree,
                                onCheckedChange = { agree = it },
                                docFilter = { it.key != "host_deposit" },
                                onVersions = { legalVersions = it },
                            )
                            // This block shows only the deposit document and has no onVersions, so
                            // it never writes to legalVersions.
                            PartnerLegalAgreeBlock(
                                language = language,
                                api = legalApi,
                                role = PartnerLegalRole.HOST,
                                checked = agreeDeposit,
                                onCheckedChange = { agreeDeposit = it },
                                docFilter = { it.key == "host_deposit" },
                                agreeText = "我同意",
                                agreeTextUg = "قوشۇلىمەن",
                            )
                        }
                        // Disabling the button while isSubmitting blocks a second submit during a
                        // request that is still running.
                        Button(
                            onClick = {
                                vm.submit(
                                    displayName,
                                    city,
                                    bio,
                                    priceMin,
                                    priceMax,
                                    portfolioText,
                                    agree,
                                    agreeDeposit,
                                    legalVersions,
                                ) { }
                            },
                            enabled = !uiState.isSubmitting,
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            HostOnboardingSubmitLabel(language, uiState)
                        }
                    }
                    // The error text sits outside the locked/editable split, so it shows under
                    // either the summary or the form.
                    uiState.errorMessage?.let { msg ->
                        Text(msg, color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
    }
}

@Composable
private fun HostOnboardingTitle(language: AppLanguage) {
    // maxLines = 1 keeps the title to a single line in the app bar whichever language is active.
    Text(WallDisplayL10n.t(language, "主持人入驻", "رىياسەتچى بولۇش"), maxLines = 1)
}

@Composable
private fun HostOnboardingNavigation(language: AppLanguage, onClose: () -> Unit) {
    IconButton(onClick = onClose) {
        // An AutoMirrored icon flips when the layout direction is right-to-left, so the back arrow
        // points the right way for right-to-left text.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = WallDisplayL10n.t(language, "返回", "قايتىش"))
    }
}

@Composable
private fun HostOnboardingHostCard(language: AppLanguage, onOpenDesk: () -> Unit) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(WallDisplayL10n.t(language, "前往接单台查看和处理主持邀约。", "تاختىدا تەكلىپلەرنى بىر تەرەپ قىلىڭ."))
        Button(onClick = onOpenDesk) {
            Text(WallDisplayL10n.t(language, "进入接单台", "تاختىغا كىرىش"))
        }
    }
}

/** The submitted application, read-only while it is under review. */
@Composable
private fun LockedFormContent(uiState: HostOnboardingUiState, language: AppLanguage) {
    // Every field reads through a nullable application, so a locked state without an application
    // shows the labels with empty values instead of failing.
    val app = uiState.application
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(WallDisplayL10n.t(language, "称呼：", "ئاتالغۇ: ") + app?.displayName.orEmpty())
        Text(WallDisplayL10n.t(language, "城市：", "شەھەر: ") + app?.city.orEmpty())
        // listOfNotNull joins only the prices that exist: min 200 and max 500 give "200 - 500",
        // only min 200 gives "200", and none gives an empty string.
        val prices = listOfNotNull(app?.priceMin, app?.priceMax).joinToString(" - ") { it.toInt().toString() }
        // An empty price string hides the whole price line, so no bare currency label is left
        // behind.
        if (prices.isNotEmpty()) Text(WallDisplayL10n.t(language, "报价：¥", "باھا: ¥") + prices)
        Text(app?.bio.orEmpty(), style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
private fun DisplayNameLabel(language: AppLanguage) {
    Text(WallDisplayL10n.t(language, "称呼", "ئاتالغۇ"))
}

@Composable
private fun CityLabel(language: AppLanguage) {
    Text(WallDisplayL10n.t(language, "服务城市", "مۇلازىمەت شەھىرى"))
}

@Composable
private fun PriceMinLabel(language: AppLanguage) {
    Text(WallDisplayL10n.t(language, "报价下限（元）", "ئەڭ تۆۋەن باھا (يۈەن)"))
}

@Composable
private fun PriceMaxLabel(language: AppLanguage) {
    Text(WallDisplayL10n.t(language, "报价上限（元）", "ئەڭ يۇقىرى باھا (يۈەن)"))
}

@Composable
private fun BioLabel(language: AppLanguage) {
    Text(WallDisplayL10n.t(language, "个人简介（至少 10 字）", "تونۇشتۇرۇش (كەم دېگەندە 10 ھەرپ)"))
}

@Composable
private fun PortfolioLabel(language: AppLanguage) {
    // The label's one-per-line rule matches the newline join the application effect uses to fill
    // this field.
    Text(WallDisplayL10n.t(language, "作品链接（每行一个）", "ئەسەر ئۇلانمىسى (ھەر قۇردا بىرى)"))
}

@Composable
private fun HostOnboardingSubmitLabel(language: AppLanguage, uiState: HostOnboardingUiState) {
    // The label switches to the in-progress text for exactly as long as the button is disabled,
    // since both read isSubmitting.
    Text(
        if (uiState.isSubmitting) WallDisplayL10n.t(language, "提交中…", "يوللىنىۋاتىدۇ…")
        else WallDisplayL10n.t(language, "提交申请", "ئىلتىماس يوللاش"),
    )
}
