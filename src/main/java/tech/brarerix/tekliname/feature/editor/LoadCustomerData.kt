/*
 * Loads the saved customer data for the editor's invitation id as a map from string keys to JSON.
 */
package tech.brarerix.tekliname.feature.editor

import kotlinx.serialization.json.JsonElement

internal suspend fun InvitationEditorViewModel.loadCustomerData(): Map<String, JsonElement> =
    api.getSavedCustomerData(invitationId)
