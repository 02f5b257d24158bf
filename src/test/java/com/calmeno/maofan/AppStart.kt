package com.calmeno.maofan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, not a test: Robolectric is this app's host, so this does the host's part. It
 * launches the manifest's MAIN/LAUNCHER activity in MyApp, lets the main looper run, saves the
 * screen (every window, dialogs centred over the activity) to target/screen.png and prints the
 * texts on it. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! throws if the manifest declares no MAIN/LAUNCHER activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() drives create, start and resume, so the activity is fully shown.
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        // This runs work posted to the main looper, such as a dialog shown after resume.
        shadowOf(Looper.getMainLooper()).idle()

        val manager = WindowManagerGlobal.getInstance()
        // The activity's decor view comes first, because windows[0] sets the bitmap size. It is
        // filtered out of the rest to avoid drawing it twice.
        val windows = listOf(activity.window.decorView) +
            manager.viewRootNames.map { manager.getRootView(it) }.filter { it !== activity.window.decorView }
        val screen = Bitmap.createBitmap(windows[0].width, windows[0].height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        canvas.drawColor(Color.WHITE)
        println("${app.javaClass.simpleName} started ${activityClass.simpleName}; on screen:")
        for (window in windows) {
            // Before each later window a 0x66 black layer is drawn (alpha 102 of 255), dimming
            // everything below it.
            if (window !== windows[0]) canvas.drawColor(0x66000000)
            canvas.save()
            // Centring example: screen 320x470, dialog 280x200 gives an offset of (20, 135). A
            // window larger than the screen is clipped.
            canvas.translate((screen.width - window.width) / 2f, (screen.height - window.height) / 2f)
            window.draw(canvas)
            canvas.restore()
            printTexts(window)
        }
        // The path is relative to the working directory. Under mvn that is the project, where
        // target/ exists.
        File("target/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/screen.png")
    }

    private fun printTexts(view: View) {
        // A non-visible view hides its whole subtree, so none of its texts print.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
