/*
 * Shows a partner onboarding hub that lists role cards from PartnerHubViewModel and sends each tap
 * to a callback the caller supplies. The screen gets its view model through a factory built from
 * the current context, collects its state flow, and calls load once when it first enters
 * composition; the retry button calls the same load. While loading with no cards yet, it shows
 * only a centred spinner. Otherwise it shows a hero, one card per role and any error with a retry
 * button. Each card picks Chinese or Uyghur text through WallDisplayL10n and shows a status chip
 * coloured by PartnerHubStatus.
 */
package tech.brarerix.tekliname.feature.partner

import androidx.compose.foundation.clickable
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
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PartnerHubStatus
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * Every callback defaults to a no-op, so a caller that leaves one out gets a card tap that does
 * nothing. Each role has two callbacks: one to apply and one for when the role is already approved
 * or active.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PartnerHubScreen(
    language: AppLanguage,
    onClose: () -> Unit = {},
    onOpenMerchant: () -> Unit = {},
    onOpenDesigner: () -> Unit = {},
    onOpenMusician: () -> Unit = {},
    onOpenHost: () -> Unit = {},
    onOpenHostDesk: () -> Unit = {},
    onOpenMusicianConsole: () -> Unit = {},
    onOpenMyTemplates: () -> Unit = {},
    onMerchantActiveTip: () -> Unit = {},
) {
    val context = LocalContext.current
    // The view model is scoped to the current ViewModelStoreOwner, so recomposition reuses the
    // same instance instead of building a new one.
    val viewModel: PartnerHubViewModel = viewModel(factory = PartnerHubViewModel.factory(context))
    val state by viewModel.state.collectAsState()

    // The Unit key makes load run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.load()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { partnerHubTitle(language) },
                navigationIcon = { partnerHubNavigationIcon(onClose, language) },
            )
        },
    ) { inner ->
        if (state.isLoading && state.cards.isEmpty()) {
            // The full-screen spinner appears only while loading with an empty card list. A reload
            // that starts with cards already present keeps showing those cards.
            Column(
                modifier = Modifier.fillMaxSize().padding(inner),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator()
            }
        } else {
            // Both paddings come before verticalScroll, so they inset the scroll area and do not
            // scroll away with the content.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                PartnerOnboardingHero(
                    language = language,
                    titleZh = "成为合作伙伴",
                    titleUg = "ھەمكارلىققا قوشۇلۇڭ",
                    subtitleZh = "选择身份提交资质，审核通过后即可开展合作。资料真实、流程透明。",
                    subtitleUg = "رولىڭىزنى تاللاپ ماتېرىيال تاپشۇرۇڭ.",
                )
                // Cards appear in the order the state lists them.
                for (card in state.cards) {
                    PartnerHubRoleCardView(language, card) {
                        // APPROVED and ACTIVE count as active. For example, an approved host goes
                        // to onOpenHostDesk, while NONE, PENDING or REJECTED goes to onOpenHost to
                        // apply.
                        val isActive = card.status == PartnerHubStatus.ACTIVE
                            || card.status == PartnerHubStatus.APPROVED
                        // The ids are compared as exact strings. A card whose id is none of the
                        // four listed matches no branch, so tapping it does nothing.
                        when (card.id) {
                            "merchant" -> if (isActive) onMerchantActiveTip() else onOpenMerchant()
                            "designer" -> if (isActive) onOpenMyTemplates() else onOpenDesigner()
                            "musician" -> if (isActive) onOpenMusicianConsole() else onOpenMusician()
                            "host" -> if (isActive) onOpenHostDesk() else onOpenHost()
                        }
                    }
                }
                // Copying the value into a local lets the null check smart-cast it for Text.
                val err = state.errorMessage
                if (err != null) {
                    Text(
                        text = err,
                        color = MaterialTheme.colorScheme.error,
                    )
                    // The error and retry button come after the cards, so cards that are already
                    // loaded stay visible while the user retries.
                    OutlinedButton(onClick = { viewModel.load() }, modifier = Modifier.fillMaxWidth()) {
                        partnerHubRetryLabel(language)
                    }
                }
            }
        }
    }
}

@Composable
private fun PartnerHubRoleCardView(
    language: AppLanguage,
    card: PartnerHubRoleCard,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column the width left over after the chip is measured, so
            // long text wraps instead of pushing the chip out of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    WallDisplayL10n.t(language, card.titleZh, card.titleUg),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    WallDisplayL10n.t(language, card.descZh, card.descUg),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The hint shows only on REJECTED cards with a non-blank hint, cut to its first 40
                // characters. A 55-character hint shows just the first 40.
                if (card.hint.isNotBlank() && card.status == PartnerHubStatus.REJECTED) {
                    Text(
                        text = card.hint.take(40),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
            // This when has no else branch, so it compiles only because the branches cover every
            // PartnerHubStatus value. A new status needs a branch here.
            val chipColor = when (card.status) {
                PartnerHubStatus.PENDING -> MaterialTheme.colorScheme.secondaryContainer
                PartnerHubStatus.REJECTED -> MaterialTheme.colorScheme.errorContainer
                PartnerHubStatus.APPROVED, PartnerHubStatus.ACTIVE ->
                    MaterialTheme.colorScheme.primaryContainer
                PartnerHubStatus.NONE -> MaterialTheme.colorScheme.surfaceVariant
            }
            // The Surface draws the rounded, coloured chip background, and the label inside adds
            // its own padding.
            Surface(
                shape = RoundedCornerShape(20.dp),
                color = chipColor,
            ) {
                partnerHubRoleCardStatusLabel(language, card)
            }
        }
    }
}

@Composable
private fun partnerHubTitle(language: AppLanguage) {
    // maxLines = 1 keeps the title on a single line in the app bar.
    Text(WallDisplayL10n.t(language, "合作伙伴入驻", "ھەمكارلىق"), maxLines = 1)
}

@Composable
private fun partnerHubNavigationIcon(onClose: () -> Unit, language: AppLanguage) {
    IconButton(onClick = onClose) {
        // The content description is localised like the visible text, so screen readers announce
        // the back action in the chosen language.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = WallDisplayL10n.t(language, "返回", "قايتىش"))
    }
}

@Composable
private fun partnerHubRetryLabel(language: AppLanguage) {
    Text(WallDisplayL10n.t(language, "重试", "قايتا سىناش"))
}

@Composable
private fun partnerHubRoleCardStatusLabel(language: AppLanguage, card: PartnerHubRoleCard) {
    // The label text comes from partnerHubStatusLabel for the card's status, and the chip colour
    // is chosen separately in PartnerHubRoleCardView.
    Text(
        partnerHubStatusLabel(language, card.status),
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        style = MaterialTheme.typography.labelMedium,
    )
}
