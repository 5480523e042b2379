/*
 * Renders the contact list for one wedding plan: an input form, a header, then a loading row, an
 * empty row or one row per contact. A view model built for this plan id supplies all state as
 * flows collected here, and the screen forwards user actions to it. Loading starts when the plan
 * id is first seen. Two dialogs sit outside the list: one shows a QR image decoded from base64 in
 * the state, the other shows an error message, and each closes through the matching dismiss call
 * on the view model.
 */
package tech.brarerix.tekliname.feature.profile

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeddingPlanContactsScreen(
    planId: Int,
    language: AppLanguage,
    onOpenTreasurerDashboard: (planId: Int) -> Unit = {},
) {
    val context = LocalContext.current
    // The factory gets the context and plan id, so the view model it builds is tied to this plan.
    val vm: WeddingPlanContactsViewModel = viewModel(
        factory = WeddingPlanContactsViewModel.factory(context, planId),
    )
    val state by vm.state.collectAsState()
    val name by vm.name.collectAsState()
    val phone by vm.phone.collectAsState()
    val role by vm.role.collectAsState()
    val usePlatformGift by vm.usePlatformGift.collectAsState()

    // Keyed on planId, so load runs on first composition and again only when the plan id changes,
    // not on every recomposition.
    LaunchedEffect(planId) { vm.load() }

    Scaffold(
        topBar = {
            TopAppBar(title = { WeddingPlanContactsTitle(language) })
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                WeddingPlanContactsFormItem(language, vm, name, phone, role, usePlatformGift, state)
            }
            item {
                WeddingPlanContactsHeaderItem(language)
            }
            // The spinner shows only while loading with nothing to display, so during a reload the
            // existing contacts stay visible.
            if (state.isLoading && state.contacts.isEmpty()) {
                item { WeddingPlanContactsLoadingItem() }
            } else if (state.contacts.isEmpty()) {
                item { WeddingPlanContactsEmptyItem(language) }
            } else {
                val contacts = state.contacts
                // Rows are keyed by contact id, so each row keeps its state when the list changes;
                // Compose requires these keys to be unique within the list.
                items(contacts.size, key = { contacts[it].id }) { index ->
                    WeddingPlanContactItem(contacts, language, vm, onOpenTreasurerDashboard, state, index)
                }
            }
        }
    }

    // The dialog stays open while qrImageBase64 is non-null, and the image is decoded again on
    // each recomposition.
    state.qrImageBase64?.let { b64 ->
        // Strip a possible data-URI prefix before decoding the image bytes
        val raw = b64.removePrefix("data:image/jpeg;base64,").removePrefix("data:image/png;base64,")
        val bytes = Base64.decode(raw, Base64.DEFAULT)
        // decodeByteArray returns null when the bytes are not a supported image format, and the
        // dialog then shows the common error text.
        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        AlertDialog(
            onDismissRequest = { vm.dismissQR() },
            confirmButton = {
                TextButton(onClick = { vm.dismissQR() }) { QrDialogButtonLabel(language) }
            },
            title = { L10nText(R.string.wedding_plans_treasurer_qr, language = language) },
            text = {
                if (bmp != null) {
                    Image(
                        bitmap = bmp.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth(),
                    )
                } else {
                    L10nText(R.string.common_error, language = language)
                }
            },
        )
    }

    // The error dialog shows while errorMessage is non-null; if a QR image is also set, both
    // dialogs are composed.
    state.errorMessage?.let { msg ->
        AlertDialog(
            onDismissRequest = { vm.dismissError() },
            confirmButton = {
                TextButton(onClick = { vm.dismissError() }) { ErrorDialogButtonLabel(language) }
            },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(msg, language = language) },
        )
    }
}
