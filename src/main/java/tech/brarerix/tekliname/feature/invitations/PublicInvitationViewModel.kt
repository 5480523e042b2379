/*
 * Loads one public invitation into an observable UI state and builds a share link for it. A load
 * first finds the invitation ID, either from the route or by resolving the route's share slug
 * through the API. If InvitationLivePrefetcher already holds a cached detail, that detail is shown
 * at once and a refresh runs in the background. Otherwise the detail is fetched while a loading
 * state is shown. Any failure becomes a localized message through userFacingLoadError. The
 * companion factory builds the API stack from the application context.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.TekliNameApplication
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationShareUrl
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.ApiException
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class PublicInvitationViewModel(
    private val api: TekliNameApi,
    private val route: PublicLaunchRoute,
) : ViewModel() {
    private val _state = MutableStateFlow(PublicInvitationUiState())
    val state: StateFlow<PublicInvitationUiState> = _state.asStateFlow()
    /**
     * Set only after a detail has been put into state. A failed load leaves it false, so a later
     * loadIfNeeded tries again.
     */
    private var hasLoadedContent = false

    /**
     * Returns without doing anything after a successful load. load itself always repeats ID
     * resolution.
     */
    fun loadIfNeeded(language: AppLanguage = AppLanguage.ZH) {
        if (hasLoadedContent) return
        load(language)
    }

    fun load(language: AppLanguage = AppLanguage.ZH) {
        viewModelScope.launch {
            // 未命中缓存时才进入全屏 loading。
            try {
                // Resolution runs on the IO dispatcher. If the route has no ID and its slug is
                // blank, require throws here, and the catch below turns that into an error
                // message.
                val digestId = withContext(Dispatchers.IO) { resolveInvitationId() }
                // Content already shown: keep it instead of showing the loading state again.
                if (_state.value.detail != null) {
                    hasLoadedContent = true
                    _state.update { it.copy(invitationId = digestId, loading = false) }
                    return@launch
                }
                val app = TekliNameApplication.instance
                val cached = InvitationLivePrefetcher.peekDetail(app, digestId)
                if (cached != null) {
                    hasLoadedContent = true
                    _state.update { it.copy(invitationId = digestId, detail = cached, loading = false, errorMessage = null) }
                    // 静默刷新一次，不阻塞、不白屏（stale-while-revalidate）。
                    viewModelScope.launch {
                        // runCatching swallows refresh failures, so the cached detail stays on
                        // screen and no error is shown.
                        val fresh = runCatching {
                            withContext(Dispatchers.IO) { api.fetchPublicInvitation(digestId) }
                        }.getOrNull()
                        if (fresh != null) {
                            InvitationLivePrefetcher.rememberDetail(app, fresh)
                            // Only detail is replaced, because invitationId and loading were
                            // already set from the cache path above.
                            _state.update { it.copy(detail = fresh) }
                        }
                    }
                    return@launch
                }
                // This is the cache miss path. Any earlier error is cleared before the blocking
                // fetch.
                _state.update { it.copy(loading = true, errorMessage = null) }
                val detail = withContext(Dispatchers.IO) {
                    api.fetchPublicInvitation(digestId)
                }
                InvitationLivePrefetcher.rememberDetail(app, detail)
                hasLoadedContent = true
                _state.update { it.copy(invitationId = digestId, detail = detail, loading = false) }
            } catch (error: Exception) {
                // Only loading and the message change, so an invitationId set by an earlier load
                // is kept.
                _state.update { it.copy(loading = false, errorMessage = userFacingLoadError(error, language)) }
            }
        }
    }

    fun shareUrl(): String? {
        val detail = _state.value.detail
        // A loaded detail takes priority over any link built from the ID or the slug.
        if (detail != null) return InvitationShareUrl.bestShareUrl(detail)
        val id = _state.value.invitationId
        if (id != null) {
            // If publicPage returns null for this ID and slug, the code falls through to the
            // slug-only path below.
            InvitationShareUrl.publicPage(id, route.shareSlug)?.let { return it }
        }
        // detail 尚未返回：用 shareSlug 凭 ID=0 构造公开页链接（不依赖 invitationId）。
        route.shareSlug?.let { return InvitationShareUrl.publicPage(0, it) }
        return null
    }

    private suspend fun resolveInvitationId(): Int {
        // An ID from the route skips the network lookup entirely.
        route.invitationId?.let { return it }
        val slug = route.shareSlug?.trim().orEmpty()
        require(slug.isNotEmpty()) { "无法解析请帖链接" }
        return api.resolveInvitationId(slug)
    }

    companion object {
        fun factory(
            context: Context,
            route: PublicLaunchRoute,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Only the application context is passed to TokenStore, so the objects built here
                // do not hold the caller's context.
                val appContext = context.applicationContext
                val store = TokenStore(appContext)
                val client = ApiClient(store)
                val api = TekliNameApi(client)
                // This cast is unchecked: the factory returns this view model whatever modelClass
                // asks for.
                return PublicInvitationViewModel(api, route) as T
            }
        }
    }
}

/**
 * Turns a load failure into display text. A 401 gets a fixed login prompt, in Uyghur for UG and in
 * Chinese otherwise. A 403 or 404 gets the localized unavailable string. Any other API status uses
 * the exception's own message, or the unavailable string when that message is null.
 */
internal fun userFacingLoadError(error: Exception, language: AppLanguage): String {
    if (error is ApiException) {
        return when (error.statusCode) {
            401 ->
                if (language == AppLanguage.UG) {
                    "ئاۋۋال تىزىملىتىڭ"
                } else {
                    "请先登录后查看"
                }
            403, 404 -> tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes.get(
                tech.brarerix.tekliname.R.string.invitation_public_unavailable,
                language,
            )
            else ->
                error.message
                    ?: tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes.get(
                        tech.brarerix.tekliname.R.string.invitation_public_unavailable,
                        language,
                    )
        }
    }
    // Errors that are not API errors, such as the require failure in resolveInvitationId, show
    // their own message when they have one.
    return error.message
        ?: tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes.get(
            tech.brarerix.tekliname.R.string.invitation_public_unavailable,
            language,
        )
}
