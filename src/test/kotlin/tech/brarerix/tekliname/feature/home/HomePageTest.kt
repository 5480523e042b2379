package tech.brarerix.tekliname.feature.home

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer

/**
 * J08: the home page loads its modules in the server's order and fills each section from the
 * server; a banner tap is counted there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HomePageTest {
    @Test
    fun theHomeSectionsLoadInModuleOrderAndABannerTapIsCounted() {
        val server = StandInServer.started()
        // The factory needs the application context and hands back a ready view model.
        val vm = HomeViewModel.factory(ApplicationProvider.getApplicationContext<Context>())
            .create(HomeViewModel::class.java)
        vm.refresh(AppLanguage.ZH)
        val deadline = System.currentTimeMillis() + 10_000
        // Banners serve as the readiness signal. After 10 seconds the loop gives up, and the
        // assertions below then show what is missing.
        while (vm.state.value.banners.isEmpty() && System.currentTimeMillis() < deadline) {
            // Idling runs queued main-thread continuations, and the short sleep gives work on
            // other threads time to finish.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val state = vm.state.value
        // The full server module order is expected here, holding six content types.
        assertEquals(
            listOf("banner", "hot_templates", "flash_sales", "featured_merchants", "featured_hosts", "featured_services"),
            state.orderedContentModuleTypes,
        )
        assertEquals(listOf(821, 822), state.banners.map { it.id.toInt() })
        assertEquals("金色典雅婚礼", state.hotTemplates.first().name)
        assertEquals(listOf("861", "862"), state.flashSales.map { it.id })
        assertTrue(state.featuredHosts.isNotEmpty() && state.featuredMerchants.isNotEmpty() && state.featuredServices.isNotEmpty())
        // The module title comes from the server's custom title, not from the string resource
        // passed as the fallback.
        assertEquals("热门请柬", state.moduleDisplayTitle("hot_templates", tech.brarerix.tekliname.R.string.home_hot_templates, AppLanguage.ZH))

        // runBlocking waits for the click request to finish before the table is read.
        runBlocking { sendBannerClick(vm, "821") }
        // One click must leave the stored click_count at exactly 1.
        assertEquals(1, server.store.table("banners").get(821)?.get("click_count")?.toString()?.toInt())
    }
}
