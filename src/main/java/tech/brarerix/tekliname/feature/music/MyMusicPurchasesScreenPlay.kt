/*
 * Records a play of the given music id, tagged with the "my_purchases" source.
 */
package tech.brarerix.tekliname.feature.music

import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun TekliNameApi.recordMyPurchasesPlay(musicId: Int) {
    recordMusicPlay(musicId, "my_purchases")
}
