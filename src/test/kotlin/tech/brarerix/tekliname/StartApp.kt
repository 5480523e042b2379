package tech.brarerix.tekliname

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import java.io.File
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import tech.brarerix.tekliname.stub.StandInServer

/**
 * The start command (README): starts the stand-in server, launches MainActivity (and with it
 * TekliNameApplication) under Robolectric, prints the texts of its first screen and saves
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        // Before the application starts: it reaches the server (config, fonts) while it starts.
        @BeforeClass @JvmStatic fun server() {
            StandInServer.started().also { println("stand-in server: ${it.baseUrl}") }
        }
    }

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // A device starts WorkManager from the merged manifest's startup provider; the host here has none.
        WorkManager.initialize(ApplicationProvider.getApplicationContext(), Configuration.Builder().build())
        lateinit var activity: MainActivity
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("首页")).fetchSemanticsNodes().isNotEmpty() }
        compose.mainClock.advanceTimeBy(1_500)
        compose.waitForIdle()
        println("application: ${activity.application.javaClass.name}, activity: ${activity.javaClass.name}")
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
