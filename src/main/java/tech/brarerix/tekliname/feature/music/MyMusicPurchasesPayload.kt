package tech.brarerix.tekliname.feature.music

import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.models.MusicPurchasesPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

private class MyMusicPurchasesPayload(
    private val api: TekliNameApi,
) {
    /**
     * Requests one call capped at 100 purchases; the coroutine scope receiver is not used.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): MusicPurchasesPayloadDto {
        // First argument keeps its default; only the limit is given.
        return api.fetchMyMusicPurchases(
            limit = 100,
        )
    }
}
