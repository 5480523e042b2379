/*
 * Holds one immutable snapshot of authentication state, whose defaults describe app launch: phase
 * Launching, no user, no error, ZH language and login hidden.
 */
package tech.brarerix.tekliname.feature.auth

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto

data class AuthUiState(
    val phase: AuthPhase = AuthPhase.Launching,
    val user: UserProfileDto? = null,
    val error: String? = null,
    val language: AppLanguage = AppLanguage.ZH,
    val loginPresented: Boolean = false,
)
