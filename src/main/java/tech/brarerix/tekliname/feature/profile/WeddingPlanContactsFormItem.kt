/*
 * Renders the form for adding a wedding plan contact as a lazy list item, with name and phone
 * fields, a row of role buttons, an optional gift switch and a save button. Each input writes
 * straight into a mutable holder on the view model (name, phone, role, usePlatformGift). The
 * values shown come back in as parameters, so the caller must read those holders and pass them
 * down for edits to appear. Saving calls vm.addContact(), and state.isSubmitting controls the
 * button while that runs.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanLabels
import tech.brarerix.tekliname.ui.L10nText

/**
 * Declared as an extension on LazyItemScope, so it can only be called inside a lazy list item
 * block, though the body uses no scope members.
 */
@Composable
internal fun LazyItemScope.WeddingPlanContactsFormItem(
    language: AppLanguage,
    vm: WeddingPlanContactsViewModel,
    name: String,
    phone: String,
    role: String,
    usePlatformGift: Boolean,
    state: WeddingPlanContactsUiState,
) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                L10nText(R.string.wedding_plans_contacts_add, language = language)
                // The field is controlled: it shows the name parameter, so typed text appears only
                // after the caller recomposes with the updated vm.name.
                OutlinedTextField(
                    value = name,
                    onValueChange = { vm.name.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { L10nText(R.string.wedding_plans_contact_name, language = language) },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = phone,
                    onValueChange = { vm.phone.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { L10nText(R.string.wedding_plans_contact_phone, language = language) },
                    singleLine = true,
                )
                L10nText(R.string.wedding_plans_contact_role, language = language, style = MaterialTheme.typography.labelMedium)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // One TextButton per role key; a click stores that key in vm.role, and nothing
                    // here marks which role is currently chosen.
                    WeddingPlanLabels.getContactRoleKeys().forEach { roleKey ->
                        TextButton(onClick = { vm.role.value = roleKey }) {
                            // contactRole gives the key's own string, so "treasurer" shows
                            // wedding_plans_contact_role_treasurer.
                            Text(WeddingPlanLabels.contactRole(roleKey, language))
                        }
                    }
                }
                // The switch appears only when role is exactly "treasurer". Picking another role
                // hides it but leaves vm.usePlatformGift unchanged.
                if (role == "treasurer") {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        L10nText(R.string.wedding_plans_use_platform_gift, language = language)
                        Switch(checked = usePlatformGift, onCheckedChange = { vm.usePlatformGift.value = it })
                    }
                }
                // Disabled while isSubmitting, so repeated taps cannot call addContact again
                // during a submission.
                Button(
                    onClick = { vm.addContact() },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.isSubmitting,
                ) {
                    // While submitting, a literal, unlocalized ellipsis replaces the save label.
                    if (state.isSubmitting) Text("…") else L10nText(R.string.wedding_plans_contact_save, language = language)
                }
            }
        }
