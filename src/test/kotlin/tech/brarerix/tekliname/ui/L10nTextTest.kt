package tech.brarerix.tekliname.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class L10nTextTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun showsTheStringInTheGivenLanguageWithItsArguments() {
        compose.setContent {
            L10nText(R.string.common_ok, language = AppLanguage.UG)
            L10nText(R.string.common_ok, language = AppLanguage.KK)
            L10nText(R.string.settings_font_current, "UKIJ", language = AppLanguage.UG)
            L10nText(R.string.settings_font_current, args = arrayOf("UKIJ"), language = AppLanguage.ZH)
        }
        compose.onNodeWithText("جەزملەش").assertExists()
        compose.onNodeWithText("确定").assertExists()
        compose.onNodeWithText("نۆۋەتتىكى خەت نۇسخىسى: UKIJ").assertExists()
        compose.onNodeWithText("当前字体：UKIJ").assertExists()
    }
}
