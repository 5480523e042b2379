/*
 * Drives EditorMapLocationPickerScreen against StandInServer as a logged-in user. It waits for a
 * nearby place around the opening coordinates, searches a keyword, taps the matching result and
 * checks what onSelect received. The callback's four arguments go into one list, so a single
 * assertEquals compares the name, address, latitude and longitude together.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h1000dp")
class EditorMapLocationPickerTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun nearbyPlacesShowAndAKeywordResultFillsTheLocation() {
        StandInServer.started()
        loginAs()
        var picked: List<Any>? = null
        compose.setContent {
            EditorMapLocationPickerScreen(AppLanguage.ZH, 43.7990, 87.6200, onSelect = { name, address, lat, lng ->
                picked = listOf(name, address, lat, lng)
            }, onBack = {})
        }
        compose.waitForText("人民广场")
        compose.onNode(hasSetTextAction()).performTextInput("大巴扎")
        compose.onNode(hasText("搜索")).performClick()
        compose.waitForText("乌鲁木齐国际大巴扎")
        // onNode fails when more than one node matches, and requiring a click action limits the
        // match to the tappable result row.
        compose.onNode(hasText("乌鲁木齐国际大巴扎") and hasClickAction()).performClick()
        // The coordinates come from the chosen result, not from the 43.7990, 87.6200 the screen
        // opened at.
        assertEquals(listOf("乌鲁木齐国际大巴扎", "天山区解放南路8号", 43.7758, 87.6250), picked)
    }
}
