package tech.brarerix.tekliname

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import org.robolectric.shadows.ShadowLooper

/** Waits for [text] on MainActivity's screen, running the main looper's due work meanwhile. */
internal fun ComposeTestRule.waitForText(text: String) = waitUntil(15_000) {
    ShadowLooper.idleMainLooper()
    onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
}

/** Taps the tab bar's [label] tab. */
internal fun ComposeTestRule.tab(label: String) =
    onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
