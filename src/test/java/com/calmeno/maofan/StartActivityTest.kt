/*
 * Builds StartActivity under different AGREE values in the "file" preferences. The tests tap views
 * in the consent dialog by their text and check what gets started through the shadow's queue of
 * started intents. For the links, each queued intent is replayed into a UserActivity, and the test
 * checks which asset page its WebView loaded.
 */
package com.calmeno.maofan

import android.content.Context
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The consent dialog on first launch, agreeing, a later launch, and the dialog's links. */
@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    /**
     * Robolectric gives each test fresh application state, so AGREE is unset unless a test writes
     * it.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("file", Context.MODE_PRIVATE)

    @Test
    fun firstLaunchShowsConsentAndAgreeOpensMain() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Nothing may start before the user answers the dialog.
        assertNull(shadowOf(activity).nextStartedActivity)

        // Tapping the agree text must dismiss the dialog, store AGREE true and start MainActivity.
        viewWithText(dialog.window!!.decorView, "同意")!!.tap()

        assertFalse(dialog.isShowing)
        assertTrue(prefs.getBoolean("AGREE", false))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun laterLaunchOpensMainWithoutDialog() {
        // commit writes before returning, so StartActivity reads AGREE as true during setup.
        prefs.edit().putBoolean("AGREE", true).commit()
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun dialogLinksOpenTheAgreementAndThePolicy() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // Pairs each link text in the dialog with the asset page it should load.
        for ((link, page) in listOf("《用户协议》" to "yhxy.html", "《隐私政策》" to "yszc.html")) {
            viewWithText(dialog, link)!!.tap()
            // nextStartedActivity removes the intent from the queue, so the second pass sees only
            // the second link's intent. That intent is then used to build UserActivity.
            val user = Robolectric.buildActivity(UserActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            assertEquals("file:///android_asset/$page", shadowOf(user.findViewById<WebView>(R.id.web_user)).lastLoadedUrl)
            // Confirms that the named asset exists and holds a body, not just that a URL was
            // requested.
            assertTrue(user.assets.open(page).reader().readText().contains("<body>"))
        }
    }
}
