/*
 * Checks under Robolectric, with a plain Application so the app's own startup does not run, that
 * one string's generated R id stays at its committed value and that this id still resolves to its
 * text.
 */
package tech.brarerix.tekliname

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourcesTest {
    @Test
    fun theAppsOwnResourcesLoadWithTheCommittedIds() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals(0x7f0e0639, R.string.widget_milestone_name)
        assertEquals("重要日子", context.getString(R.string.widget_milestone_name))
    }
}
