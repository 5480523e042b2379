/*
 * Seeds a favourite through TekliNameApi.toggleFavorite before any UI exists, then shows
 * FavoritesScreen and removes the item through its 取消收藏 button. Login comes first so that the API
 * call is made as that user. runBlocking makes sure the seed has finished before setContent. The
 * test waits for the template title to appear and then to disappear, and finally checks that the
 * favorites table is empty.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FavoriteToggleBodyDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J49: a template the user favourited is listed under My favourites, and removing it there removes it on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FavoritesScreenTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun aFavouritedTemplateIsListedAndRemoved() {
        val server = StandInServer.started()
        loginAs("13800138003", server)
        runBlocking {
            TekliNameApi(ApplicationProvider.getApplicationContext<Context>())
                .toggleFavorite(FavoriteToggleBodyDto(favoriteType = "template", objectId = 1))
        }
        compose.setContent { FavoritesScreen(AppLanguage.ZH, rememberNavController()) }

        compose.waitUntil(10_000) { compose.onAllNodes(hasText("红色喜庆婚礼")).fetchSemanticsNodes().isNotEmpty() }
        // onNodeWithText needs exactly one 取消收藏 node, which holds while a single favourite is
        // listed.
        compose.onNodeWithText("取消收藏").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("红色喜庆婚礼")).fetchSemanticsNodes().isEmpty() }
        // An empty table shows the removal reached the server, not only the screen.
        assertTrue(server.store.table("favorites").all().isEmpty())
    }
}
