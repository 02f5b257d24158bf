/*
 * Drives MainActivity through its bottom navigation, checking the nav controller's current
 * destination after each tap and reading the texts on the shown screen. Each test gets a fresh
 * activity, because JUnit creates a new test instance per method and the fields below are built
 * with it.
 */
package com.calmeno.maofan

import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The bottom navigation between Home and Dashboard, and Dashboard's text. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Looked up by the nav host's id, so its destinations track the tabs tapped below.
     */
    private val navController = activity.findNavController(R.id.nav_host_fragment_activity_main)

    /**
     * Finds the menu item's view inside nav_view by its menu id and taps it. tap also idles the
     * main looper, so the navigation has happened by the time the next assertion runs.
     */
    private fun tapTab(id: Int) = activity.findViewById<View>(R.id.nav_view).findViewById<View>(id).tap()

    @Test
    fun bottomNavigationSwitchesBetweenHomeAndDashboard() {
        assertEquals(R.id.navigation_home, navController.currentDestination!!.id)
        tapTab(R.id.navigation_dashboard)
        assertEquals(R.id.navigation_dashboard, navController.currentDestination!!.id)
        tapTab(R.id.navigation_home)
        assertEquals(R.id.navigation_home, navController.currentDestination!!.id)
        // Home's views are back in the activity after returning, so text_zc_money can be read
        // through the activity.
        assertEquals("0.00", activity.findViewById<TextView>(R.id.text_zc_money).text.toString())
    }

    @Test
    fun dashboardShowsItsText() {
        tapTab(R.id.navigation_dashboard)
        // The dashboard's text view is present only once its tab has been shown.
        assertEquals("This is dashboard Fragment", activity.findViewById<TextView>(R.id.text_dashboard).text.toString())
    }
}
