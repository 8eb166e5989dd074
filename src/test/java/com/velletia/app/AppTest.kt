package com.velletia.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.velletia.app.data.local.SahmDatabase
import com.velletia.app.stubs.DispatchServer
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs the real SahmApp and MainActivity against the DispatchServer stand-in, and drives the
 * screens through their semantics, as a user taps and types.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        lateinit var server: DispatchServer
        private var port = 0

        /** The app reads sahm.baseUrl when SahmApp starts, before each test. */
        @BeforeClass
        @JvmStatic
        fun pointAppAtStandIn() {
            if (port != 0) return
            server = DispatchServer()
            val url = server.start()
            port = URI(url).port
            System.setProperty("sahm.baseUrl", url)
        }
    }

    val app: SahmApp get() = ApplicationProvider.getApplicationContext()
    lateinit var activity: MainActivity

    /** A new stand-in on the same address, an empty outbox and no token. */
    @Before
    fun freshState() {
        server.stop()
        server = DispatchServer().apply { start(port) }
        runBlocking(Dispatchers.IO) {
            SahmDatabase.getInstance(app).clearAllTables()
            app.container.sessionStore.clearToken()
        }
    }

    fun token(): String? = runBlocking { app.container.sessionStore.token.first() }

    fun launch(token: String? = null) {
        if (token != null) runBlocking { app.container.sessionStore.saveToken(token) }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    fun idle() = repeat(3) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    fun waitUntil(what: String, check: () -> Boolean) {
        repeat(100) { if (check()) return; idle() }
        fail("never came: $what")
    }

    fun waitFor(text: String) = waitUntil(text) { shows(text) }

    fun shows(text: String) = nodes().any { text in it.texts() }

    /** Clicks the [index]th node that shows [text]. */
    fun click(text: String, index: Int = 0) {
        nodes().filter { SemanticsActions.OnClick in it.config && text in it.texts() }[index].config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /** Types into the field whose label shows [label]. */
    fun type(label: String, value: String) {
        val field = nodes().first { SemanticsActions.SetText in it.config && label in it.texts() }
        field.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        idle()
    }

    /** The merged semantics nodes in the order they are laid out. */
    fun nodes(): List<SemanticsNode> {
        fun View.root(): ViewRootForTest? =
            this as? ViewRootForTest ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.root() }
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        return activity.window.decorView.root()!!.semanticsOwner.rootSemanticsNode.all()
    }

    fun SemanticsNode.texts(): String = listOfNotNull(
        config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
        config.getOrNull(SemanticsProperties.EditableText)?.text,
    ).joinToString(" ")
}
