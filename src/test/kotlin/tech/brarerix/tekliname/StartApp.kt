package tech.brarerix.tekliname

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import tech.brarerix.tekliname.core.font.UyghurFontRegistry
import tech.brarerix.tekliname.feature.auth.AuthPhase
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.feature.auth.LoginScreen
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.ui.ProvideAppLanguage
import tech.brarerix.tekliname.ui.theme.TekliNameTheme

/**
 * The start command (README): starts the stand-in server, starts TekliNameApplication under
 * Robolectric and shows the app's first screen, prints its texts and saves target/start-screen.png.
 * MainActivity is not in the build yet (its tab hosts wait for other areas), so this shows the
 * login screen MainActivity opens over the tabs, on the app's own AuthViewModel.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        // Before the application starts: it reaches the server (fonts) while it starts.
        @BeforeClass @JvmStatic fun server() {
            StandInServer.started().also { println("stand-in server: ${it.baseUrl}") }
        }
    }

    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun start() {
        val activity = compose.activity
        val model = AuthViewModel.create(activity)
        compose.setContent {
            val state by model.state.collectAsState()
            ProvideAppLanguage(state.language) {
                TekliNameTheme(state.language, UyghurFontRegistry.fontFamily, Color(0xFF336666), 1f) {
                    LoginScreen(state, { model.sendOtp(it) {} }, { p, c -> model.login(p, c) }, { model.setLanguage(it) })
                }
            }
        }
        compose.waitUntil(10_000) { model.state.value.phase != AuthPhase.Launching }
        compose.mainClock.advanceTimeBy(1_500)
        compose.waitForIdle()
        println("application: ${activity.application.javaClass.name}, session: ${model.state.value.phase}")
        println("texts on screen:")
        compose.onAllNodes(SemanticsMatcher("has text") { SemanticsProperties.Text in it.config })
            .fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text] }
            .forEach { println("  ${it.text}") }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start-screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }
}
