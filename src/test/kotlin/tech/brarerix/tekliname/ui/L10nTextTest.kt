/*
 * Tests L10nText and l10nString. The first test renders strings in a given language with arguments
 * passed both ways. The second parses the default and Uyghur strings.xml files and, for each
 * string, requires the same set of format placeholders in both. It then formats each string that
 * takes arguments in both languages, using sample or caller-typed arguments, and checks the
 * result. The second test also requires more than 90 strings to be checked, so that an empty or
 * broken parse cannot pass.
 */
package tech.brarerix.tekliname.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class L10nTextTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun showsTheStringInTheGivenLanguageWithItsArguments() {
        compose.setContent {
            // A language different from the device's must still show the text of the requested
            // language.
            L10nText(R.string.common_ok, language = AppLanguage.UG)
            L10nText(R.string.common_ok, language = AppLanguage.KK)
            // The vararg form and the named args form must both format the string the same way.
            L10nText(R.string.settings_font_current, "UKIJ", language = AppLanguage.UG)
            L10nText(R.string.settings_font_current, args = arrayOf("UKIJ"), language = AppLanguage.ZH)
        }
        compose.onNodeWithText("جەزملەش").assertExists()
        compose.onNodeWithText("确定").assertExists()
        compose.onNodeWithText("نۆۋەتتىكى خەت نۇسخىسى: UKIJ").assertExists()
        compose.onNodeWithText("当前字体：UKIJ").assertExists()
    }

    /** Arguments of the types the callers pass, for strings whose callers pass numbers. */
    private val callerArgs: Map<String, Array<Any>> = mapOf(
        "gift_records_relation_summary" to arrayOf(1200.0, 88.5),
        "guest_checkout_preorder_summary" to arrayOf(3, "¥120"),
        "guest_checkout_deposit_due" to arrayOf(99.5),
        "settings_font_scale_percent" to arrayOf(110),
        "loyalty_points_fmt" to arrayOf(250, "积分"),
        "coupon_min_amount" to arrayOf(100),
    )

    @Test
    fun everyStringWithPlaceholdersHasTheSameOnesInBothLanguagesAndFormats() {
        val zh = strings("src/main/res/values/strings.xml")
        val ug = strings("src/main/res/values-ug/strings.xml")
        // Matches a Java format specifier: an optional index such as 2$, flags, width, precision
        // and a conversion letter, which also covers %%.
        val placeholder = Regex("""%(\d+\$)?[-#+ 0,(]*\d*(\.\d+)?[a-zA-Z%]""")
        var checked = 0
        for ((name, text) in zh) {
            // The specifiers are sorted, so a translation may order them differently but must hold
            // the same ones.
            val zhMarks = placeholder.findAll(text).map { it.value }.sorted().toList()
            // getValue throws if the Uyghur file lacks the string.
            val ugMarks = placeholder.findAll(ug.getValue(name)).map { it.value }.sorted().toList()
            assertEquals(name, zhMarks, ugMarks)
            // Builds one sample per specifier other than %%, ordered by its index text. For
            // example, %2$s then %1$d gives [7, "x"].
            val args = callerArgs[name] ?: placeholder.findAll(text).filter { it.value != "%%" }
                .sortedBy { it.groupValues[1] }
                .map { mark -> sample(mark.value.last()) }.toList().toTypedArray()
            // Strings with neither arguments nor %% have nothing to format, so they are skipped
            // and not counted.
            if (args.isEmpty() && "%%" !in zhMarks) continue
            // Reads the resource id from the generated R.string field of the same name.
            val id = R.string::class.java.getField(name).getInt(null)
            for (language in listOf(AppLanguage.ZH, AppLanguage.UG)) {
                // Throws when an argument doesn't fit its placeholder.
                val shown = l10nString(id, language, *args)
                // A leftover indexed specifier in the output means it was not filled.
                assertTrue("$name/$language: $shown", !Regex("""%\d+\$""").containsMatchIn(shown))
                // Each string argument must appear in the formatted output.
                args.filterIsInstance<String>().forEach { assertTrue("$name/$language: $shown", it in shown) }
            }
            checked++
        }
        assertTrue(checked > 90)
    }

    /**
     * Picks a sample value by conversion letter: an integer for d, a double for f, and a string
     * for anything else.
     */
    private fun sample(conversion: Char): Any = when (conversion) {
        'd' -> 7
        'f' -> 7.5
        else -> "x"
    }

    private fun strings(path: String): Map<String, String> {
        // The path is resolved against the working directory, which must therefore be the module's
        // root.
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(File(path))
        val nodes = doc.getElementsByTagName("string")
        return (0 until nodes.length).associate { i ->
            val node = nodes.item(i)
            // Maps each string's name attribute to its text content. A name repeated in the file
            // keeps its last text.
            node.attributes.getNamedItem("name").nodeValue to node.textContent
        }
    }
}
