/*
 * Collects a designer's partner application in a Compose screen and sends it through
 * DesignerOnboardingViewModel, which owns loading, submitting, status and errors. The screen holds
 * every form field as local state, first fills it from the application the view model loads, then
 * passes all fields back in one submit call. A separately built TekliNameApi is shared by the
 * ID-card OCR callback and the legal agreement block, whose reported document versions are sent
 * with the submission. When the view model reports the form as locked, only the stored name is
 * shown and no submit button appears.
 */
package tech.brarerix.tekliname.feature.partner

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
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * Each pair is a stored value and an alternative label; the first element is what goes into the
 * selected set and the submission, and WallDisplayL10n.t picks which of the two is displayed.
 */
private val DESIGNER_SPECIALTIES =
  listOf(
    "婚礼邀请函" to "توي تەكلىپنامىسى",
    "商业海报" to "\u0633\u0648\u062f\u0627 \u067e\u043b\u0430\u043a\u0430\u062a",
    "品牌设计" to "ماركا لاھىيە",
    "包装设计" to "ئوراما لايىھە",
    "网页设计" to "تور بەت",
    "UI设计" to "UI",
    "插画设计" to "رەسىم",
    "其他" to "باشقا",
  )

/**
 * Same pair shape as the specialties list; its selections live in a separate set, so the shared
 * "其他" entry cannot clash with the specialty one.
 */
private val DESIGNER_SOFTWARE =
  listOf(
    "Photoshop" to "Photoshop",
    "Illustrator" to "Illustrator",
    "InDesign" to "InDesign",
    "Sketch" to "Sketch",
    "Figma" to "Figma",
    "CorelDRAW" to "CorelDRAW",
    "AutoCAD" to "AutoCAD",
    "其他" to "باشقا",
  )

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DesignerOnboardingScreen(
  language: AppLanguage,
  onClose: () -> Unit = {},
) {
  val context = LocalContext.current
  // The factory gets the context to build the view model; viewModel() returns the same instance on
  // each recomposition for the current owner.
  val vm: DesignerOnboardingViewModel = viewModel(factory = DesignerOnboardingViewModel.factory(context))
  val uiState by vm.state.collectAsState()
  // Form fields are plain remembered state, kept across recompositions, edited directly by the
  // inputs below and overwritten whenever a new application is loaded.
  var realName by remember { mutableStateOf("") }
  var idNumber by remember { mutableStateOf("") }
  var phone by remember { mutableStateOf("") }
  var email by remember { mutableStateOf("") }
  var experienceYears by remember { mutableStateOf("") }
  var specialties by remember { mutableStateOf(setOf<String>()) }
  var softwareSkills by remember { mutableStateOf(setOf<String>()) }
  var portfolioDescription by remember { mutableStateOf("") }
  var idCardFront by remember { mutableStateOf("") }
  var idCardBack by remember { mutableStateOf("") }
  var agree by remember { mutableStateOf(false) }
  // Filled by the legal block through onVersions and sent as agreedLegalDocs; it stays empty until
  // that block reports.
  var legalVersions by remember { mutableStateOf(emptyMap<String, String>()) }
  var ocrHint by remember { mutableStateOf("") }
  // Passed as the uploading flag to the ID-card row while a recognition request is running.
  var ocrRunning by remember { mutableStateOf(false) }
  // Built once with the application context so the OCR callback and the legal block reuse one
  // client instead of a new one per recomposition.
  val legalApi = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }

  // Keyed on Unit, so load runs once when the screen enters composition, not on each
  // recomposition.
  LaunchedEffect(Unit) { vm.load() }
  val latestApplication = uiState.application
  // Re-runs each time the loaded application object changes and copies it into the fields,
  // replacing anything typed. For the specialty fallback, "商业海报, UI设计," splits into "商业海报", "
  // UI设计" and "", which trimming and the empty filter reduce to two entries.
  LaunchedEffect(latestApplication) {
    val data = uiState.application ?: return@LaunchedEffect
    realName = data.realName ?: ""
    idNumber = data.idNumber ?: ""
    phone = data.phone ?: ""
    email = data.email ?: ""
    // A stored number such as 5 becomes the text "5"; a missing value leaves the field empty.
    experienceYears = data.experienceYears?.toString() ?: ""
    // Fall back to splitting the single specialty field when no list is stored.
    specialties =
      data.applicationData?.specialties?.toSet()
        ?: (data.specialty?.split('、', ',', '，')?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet()
          ?: emptySet())
    softwareSkills = data.applicationData?.softwareSkills?.toSet() ?: emptySet()
    portfolioDescription = data.applicationData?.portfolioDescription ?: ""
    idCardFront = data.idCardImages?.front ?: ""
    idCardBack = data.idCardImages?.back ?: ""
  }

  Scaffold(
    topBar = {
      TopAppBar(
        title = { Text(WallDisplayL10n.t(language, "设计师入驻", "لاھىيەلىگۈچى بولۇش")) },
        navigationIcon = {
          IconButton(onClick = onClose) {
            Icon(
              imageVector = Icons.AutoMirrored.Filled.ArrowBack,
              contentDescription = WallDisplayL10n.t(language, "返回", "قايتىش"),
            )
          }
        },
      )
    },
  ) { innerPadding ->
    if (uiState.isLoading && uiState.application == null && !uiState.isDesigner) {
      // The spinner replaces the form only on a first load with nothing to show; once an
      // application exists or the user is a designer, the form renders even while isLoading is
      // still true.
      Column(
        modifier = Modifier.fillMaxSize().padding(innerPadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        CircularProgressIndicator()
      }
      // Returning from the content lambda skips the form column below entirely.
      return@Scaffold
    }

    Column(
      modifier =
        Modifier
          .fillMaxSize()
          .padding(innerPadding)
          .padding(16.dp)
          .verticalScroll(rememberScrollState()),
      verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
      PartnerOnboardingHero(
        language = language,
        titleZh = "设计师入驻申请",
        titleUg = "لاھىيەلىگۈچى بولۇش ئىلتىماسى",
        subtitleZh = "创作请帖模板，审核通过后即可上架并获得分成。",
        subtitleUg = "\u0642\u06d0\u0644\u0649\u067e \u0644\u0627\u06be\u0649\u064a\u06d5\u0644\u06d5\u067e \u06be\u06d5\u0645\u0643\u0627\u0631\u0644\u0649\u0642 \u0642\u0649\u0644\u0649\u06ad.",
      )

      // With status NONE no banner is drawn, so a first-time applicant sees only the hero and the
      // form.
      if (uiState.hubStatus != PartnerHubStatus.NONE) {
        PartnerStatusBanner(
          language = language,
          status = uiState.hubStatus,
          statusDisplay = uiState.application?.statusDisplay,
          reviewNotes = uiState.application?.reviewNotes,
          pendingZh = "入驻申请审核中，通过前暂不可修改。",
          pendingUg = "\u062a\u06d5\u0643\u0634\u06c8\u0631\u06c8\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7",
          rejectedZh = "上次申请未通过，可修改后重新提交。",
          rejectedUg = "قايتا تاپشۇرۇڭ",
          approvedZh = "申请已通过。",
          approvedUg = "ئۆتتى",
          activeZh = "您已是认证设计师，可前往「我的模板」管理作品。",
          activeUg = "\u0644\u0627\u06be\u0649\u064a\u06d5\u0644\u0649\u06af\u06c8\u0686\u0649 \u062f\u06d5\u0644\u0649\u0644\u0644\u06d5\u0646\u062f\u0649",
        )
      }

      // A locked form shows just the stored name, or nothing if it is null, and hides every input
      // and the submit button.
      if (uiState.formLocked) {
        val lockedRealName = uiState.application?.realName
        if (lockedRealName != null) {
          Text(WallDisplayL10n.t(language, "姓名：$lockedRealName", "نام: $lockedRealName"))
        }
      } else {
        if (uiState.showRejectedHint) {
          Text(
            text = WallDisplayL10n.t(language, "上次申请未通过，可修改后重新提交。", "قايتا تاپشۇرۇڭ"),
            color = MaterialTheme.colorScheme.error,
          )
        }

        // Recognition fills name and ID number only with non-blank results, so empty fields from
        // the service keep what the user typed. Any exception shows a manual-entry hint, and
        // finally clears the running flag on both paths.
        PartnerIdCardUploadRow(
          language = language,
          frontUrl = idCardFront,
          backUrl = idCardBack,
          onFrontChange = { idCardFront = it },
          onBackChange = { idCardBack = it },
          hintText = ocrHint,
          uploading = ocrRunning,
          onFrontOcr = { file ->
            ocrRunning = true
            ocrHint = ""
            try {
              val result = legalApi.recognizeIdCard(file)
              result.realName?.takeIf { it.isNotBlank() }?.let { realName = it }
              result.idNumber?.takeIf { it.isNotBlank() }?.let { idNumber = it }
              ocrHint = WallDisplayL10n.t(language, "识别完成，请核对。", "تونۇلدى، تەكشۈرۈڭ")
            } catch (e: Exception) {
              ocrHint = WallDisplayL10n.t(language, "识别失败，请手动填写。", "تونۇلمىدى")
            } finally {
              ocrRunning = false
            }
          },
        )

        OutlinedTextField(
          value = realName,
          onValueChange = { realName = it },
          modifier = Modifier.fillMaxWidth(),
          label = { Text(WallDisplayL10n.t(language, "真实姓名", "ھەقىقىي ئىسىم")) },
        )
        OutlinedTextField(
          value = idNumber,
          onValueChange = { idNumber = it },
          modifier = Modifier.fillMaxWidth(),
          label = { Text(WallDisplayL10n.t(language, "身份证号", "كىملىك نومۇرى")) },
        )
        OutlinedTextField(
          value = phone,
          onValueChange = { phone = it },
          modifier = Modifier.fillMaxWidth(),
          label = { Text(WallDisplayL10n.t(language, "手机号", "تېلېفون نومۇرى")) },
        )
        OutlinedTextField(
          value = email,
          onValueChange = { email = it },
          modifier = Modifier.fillMaxWidth(),
          label = { Text(WallDisplayL10n.t(language, "邮箱", "ئېلخەت")) },
        )
        OutlinedTextField(
          value = experienceYears,
          onValueChange = { experienceYears = it },
          modifier = Modifier.fillMaxWidth(),
          label = { Text(WallDisplayL10n.t(language, "从业年限", "خىزمەت يىلى")) },
        )

        // Toggling uses the stored value, so {"商业海报"} toggled with "商业海报" becomes empty and
        // toggled with "UI设计" gains a second entry.
        PartnerChipGroup(
          language = language,
          labelZh = "擅长领域",
          labelUg = "ماھارەت",
          options = DESIGNER_SPECIALTIES.map { (zh, ug) -> zh to WallDisplayL10n.t(language, zh, ug) },
          selected = specialties,
          onToggle = { label ->
            specialties = if (specialties.contains(label)) specialties - label else specialties + label
          },
        )

        PartnerChipGroup(
          language = language,
          labelZh = "软件技能",
          labelUg = "يۇمشاق دېتال",
          options = DESIGNER_SOFTWARE.map { (zh, ug) -> zh to WallDisplayL10n.t(language, zh, ug) },
          selected = softwareSkills,
          onToggle = { label ->
            softwareSkills = if (softwareSkills.contains(label)) softwareSkills - label else softwareSkills + label
          },
        )

        OutlinedTextField(
          value = portfolioDescription,
          onValueChange = { portfolioDescription = it },
          modifier = Modifier.fillMaxWidth(),
          label = { Text(WallDisplayL10n.t(language, "作品集说明", "ئەسەر چۈشەندۈرۈشى")) },
          minLines = 3,
        )

        // Reports its checkbox through onCheckedChange and its document versions through
        // onVersions; both values are read only when submit is tapped.
        PartnerLegalAgreeBlock(
          language = language,
          api = legalApi,
          role = PartnerLegalRole.DESIGNER,
          checked = agree,
          onCheckedChange = { agree = it },
          onVersions = { legalVersions = it },
        )

        // The button is disabled while a submit is in flight, so repeated taps do not send twice.
        // Results reach the screen through the view model state, not through onOk.
        Button(
          onClick = {
            vm.submit(
              realName = realName,
              idNumber = idNumber,
              phone = phone,
              email = email,
              experienceYears = experienceYears,
              specialties = specialties,
              softwareSkills = softwareSkills,
              portfolioDescription = portfolioDescription,
              idCardFront = idCardFront,
              idCardBack = idCardBack,
              agree = agree,
              agreedLegalDocs = legalVersions,
              onOk = {},
            )
          },
          modifier = Modifier.fillMaxWidth(),
          enabled = !uiState.isSubmitting,
        ) {
          // The label follows isSubmitting, matching the disabled state set on the button.
          Text(
            if (uiState.isSubmitting) {
              WallDisplayL10n.t(language, "提交中…", "تاپشۇرۇلۇۋاتىدۇ…")
            } else {
              WallDisplayL10n.t(language, "提交申请", "تاپشۇرۇش")
            },
          )
        }
      }

      // Rendered outside the locked/unlocked branch, so load and submit errors appear in both
      // states.
      uiState.errorMessage?.let {
        Text(text = it, color = MaterialTheme.colorScheme.error)
      }
    }
  }
}
