/*
 * Supplies the LazyColumn items of a plan's contact list: a title, a centred loading spinner, an
 * empty-list text, one card per contact, and the labels for the QR and error dialog buttons. The
 * contact card takes the full list and an index, so it can be called straight from a count-based
 * items builder. A contact whose role is exactly "treasurer" also gets a gift QR button and a
 * dashboard button.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanContactDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun WeddingPlanContactsHeaderItem(language: AppLanguage) {
    WeddingPlanContactsListTitle(language)
}

@Composable
internal fun WeddingPlanContactsLoadingItem() {
    // The 24dp padding and centring keep the spinner in the middle of a full-width row.
    Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

@Composable
internal fun LazyItemScope.WeddingPlanContactsEmptyItem(language: AppLanguage) {
    WeddingPlanContactsEmptyText(language)
}

/** One saved contact: name, role and phone; a treasurer also gets the gift QR and the dashboard. */
@Composable
internal fun WeddingPlanContactItem(
    contacts: List<WeddingPlanContactDto>,
    language: AppLanguage,
    vm: WeddingPlanContactsViewModel,
    onOpenTreasurerDashboard: (Int) -> Unit,
    state: WeddingPlanContactsUiState,
    index: Int,
) {
    // The index must be within contacts; an index outside it throws.
    val contact = contacts[index]
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            ThemedText(
                text = contact.name,
                language = language,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            // Joins the role label and the phone with " · ". A blank phone is treated like a
            // missing one, so a treasurer with no phone shows only the role. If both are missing,
            // the line is empty.
            ThemedText(
                text = listOfNotNull(contact.roleLabel(language), contact.phone?.takeIf { it.isNotBlank() }).joinToString(" · "),
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The match is exact and case-sensitive, so any other role string gets no buttons.
            if (contact.role == "treasurer") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The QR button is disabled while state.isGeneratingQR is true, which blocks
                    // repeated taps during generation.
                    OutlinedButton(onClick = GenerateQrAction(vm, contact), enabled = !state.isGeneratingQR) {
                        TreasurerQrLabel(language)
                    }
                    // The click handler is built from the callback and this contact, so the
                    // dashboard opens for the tapped treasurer.
                    OutlinedButton(onClick = OpenTreasurerDashboardAction(onOpenTreasurerDashboard, contact)) {
                        TreasurerDashboardLabel(language)
                    }
                }
            }
        }
    }
}

/**
 * Label for the button that closes the QR dialog.
 */
@Composable
internal fun QrDialogButtonLabel(language: AppLanguage) {
    L10nText(R.string.common_close, language = language)
}

/**
 * Label for the button that acknowledges the error dialog.
 */
@Composable
internal fun ErrorDialogButtonLabel(language: AppLanguage) {
    L10nText(R.string.common_ok, language = language)
}
