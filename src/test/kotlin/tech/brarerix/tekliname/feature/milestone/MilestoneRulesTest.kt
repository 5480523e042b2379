package tech.brarerix.tekliname.feature.milestone

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.widget.MilestoneEngine
import tech.brarerix.tekliname.core.widget.MilestoneWidgetStore
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSync
import tech.brarerix.tekliname.stub.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MilestoneRulesTest {
    @Test
    fun theDisplayFollowsTheDaysToAndFromTheEvent() {
        // Today is pinned so the phases never depend on the real clock: an event seven days later
        // gives the countdown phase with 7 as its number, and an event on the same day gives the
        // today phase.
        val today = LocalDate.of(2026, 5, 1)
        val before = MilestoneEngine.buildDisplay("2026-05-08", AppLanguage.ZH, today = today)
        assertEquals("countdown", before.phase)
        assertEquals(7, before.primaryNumber)
        assertEquals("today", MilestoneEngine.buildDisplay("2026-05-01", AppLanguage.ZH, today = today).phase)
        assertEquals("empty", MilestoneEngine.buildDisplay(null, AppLanguage.ZH, today = today).phase)
        assertNull(MilestoneEngine.parseDateOnly("not a date"))
    }

    @Test
    fun hubTimelineGroupsByMonth() {
        val vm = MilestoneHubViewModel(TekliNameApi(ApplicationProvider.getApplicationContext<Context>()), null)
        assertEquals("2026年5月", vm.monthTitle("2026-05", AppLanguage.ZH))
        assertEquals("2026-يىل 5-ئاي", vm.monthTitle("2026-05", AppLanguage.UG))
        // A key that does not parse as a year and month comes back unchanged instead of failing.
        assertEquals("bad", vm.monthTitle("bad", AppLanguage.ZH))
    }

    @Test
    fun aSyncWithoutLoginClearsTheWidget() = runBlocking {
        StandInServer.started()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Clearing the token makes the sync run logged out. Saving a snapshot first means a null
        // load afterwards shows the sync removed it, not that nothing was ever stored.
        TokenStore(context).clear()
        MilestoneWidgetStore.save(context, MilestoneEngine.loggedInFallbackSnapshot(AppLanguage.ZH))
        MilestoneWidgetSync.sync(context, TekliNameApi(context), AppLanguage.ZH)
        assertNull(MilestoneWidgetStore.load(context))
    }
}
