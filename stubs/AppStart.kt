// The app's start here: MainActivity (with its application, SahmApp) in Robolectric, the Android
// host on these machines, against the DispatchServer stand-in that the sahm.baseUrl setting points
// at. It leaves a picture of the first screen in target/start.png. Run it with
// `mvn test -Dtest=AppStart`; the test command leaves it out.
package com.velletia.app.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.velletia.app.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    companion object {
        val server = DispatchServer()

        init {
            System.setProperty("sahm.baseUrl", server.start())
        }
    }

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("AppStart: the first screen is in target/start.png")
        server.stop()
    }
}
