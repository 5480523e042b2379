package tech.brarerix.tekliname.feature.invitations

import kotlinx.serialization.json.Json

/** Decodes the program pushed over the live socket; keys the app does not know are skipped. */
internal val wallProgramJson = Json {
    ignoreUnknownKeys = true
    isLenient = true
}
