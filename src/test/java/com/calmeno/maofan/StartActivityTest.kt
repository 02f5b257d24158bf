package com.calmeno.maofan

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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

/** Job 1: the consent dialog on first launch, agreeing, and a later launch. */
@RunWith(RobolectricTestRunner::class)
class StartActivityTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("file", Context.MODE_PRIVATE)

    @Test
    fun firstLaunchShowsConsentAndAgreeOpensMain() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        viewWithText(dialog.window!!.decorView, "同意")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(dialog.isShowing)
        assertTrue(prefs.getBoolean("AGREE", false))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun laterLaunchOpensMainWithoutDialog() {
        prefs.edit().putBoolean("AGREE", true).commit()
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}

/** The first visible view under [view] whose text is [text]. */
fun viewWithText(view: View, text: String): View? {
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) viewWithText(view.getChildAt(i), text)?.let { return it }
    return null
}
