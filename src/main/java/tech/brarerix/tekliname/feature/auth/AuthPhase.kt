/*
 * Names the three phases of authentication; Launching is the default phase of AuthUiState.
 */
package tech.brarerix.tekliname.feature.auth

enum class AuthPhase {
    Launching,
    LoggedOut,
    Ready,
}
