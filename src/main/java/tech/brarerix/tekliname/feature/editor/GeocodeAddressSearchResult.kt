/*
 * Passes a search keyword to the API's geocode call and returns its result directly.
 */
package tech.brarerix.tekliname.feature.editor

import tech.brarerix.tekliname.core.network.GeocodeResultDto

internal suspend fun InvitationEditorViewModel.geocodeAddressSearchResult(keyword: String): GeocodeResultDto =
    api.geocodeAddress(keyword)
