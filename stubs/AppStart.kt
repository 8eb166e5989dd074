// The app's start here: MainActivity (with its application, SahmApp) in Robolectric, the Android
// host on these machines, against the DispatchServer stand-in that the sahm.baseUrl setting points
// at (see AppTest). It leaves a picture of the first screen in target/start.png. Run it with
// `mvn test -Dtest=AppStart`; the test command leaves it out.
package com.velletia.app.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import com.velletia.app.AppTest
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        launch()
        waitFor("رقم الهاتف")
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("AppStart: the first screen is in target/start.png")
    }
}
