/*
 * Picks the body of the RSVP management screen from the UI state. It shows a centered spinner
 * during the first load and an empty-list message when there are no guests. Otherwise it shows a
 * padded lazy column of guest rows keyed by guest id, with a small spinner footer while more pages
 * load.
 */
package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationGuestItemDto

@Composable
internal fun BoxScope.RsvpManageRefreshContent(
  state: State<RsvpManageUiState>,
  language: AppLanguage,
  vm: RsvpManageViewModel,
) {
  // The full-screen spinner appears only while nothing has loaded yet, so a reload with existing
  // guests keeps the list visible.
  if (state.value.isLoading && state.value.guests.isEmpty()) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
      CircularProgressIndicator()
    }
  } else if (state.value.guests.isEmpty()) {
    // Reached when the guest list is empty and isLoading is false.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
      Text(stringResource(R.string.rsvp_guests_empty))
    }
  } else {
    LazyColumn(
      contentPadding = PaddingValues(16.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      val guests = state.value.guests
      // Keying by guest id keeps each row's state when the list changes. The ids must be unique,
      // because duplicate keys make LazyColumn throw.
      items(
        guests.size,
        key = { guests[it].id },
      ) { index ->
        val guest = guests[index]
        RsvpGuestCard(guest, language, vm, state)
      }
      // Added after the guest rows, so the footer sits at the end of the list.
      if (state.value.isLoadingMore) {
        item {
          RsvpLoadingMoreItem()
        }
      }
    }
  }
}

@Composable
private fun RsvpGuestCard(
    guest: InvitationGuestItemDto,
    language: AppLanguage,
    vm: RsvpManageViewModel,
    state: State<RsvpManageUiState>,
) {
    GuestRow(guest = guest, language = language)
}

// Footer spinner shown while the next page loads.
@Composable
private fun RsvpLoadingMoreItem() {
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
    }
}
