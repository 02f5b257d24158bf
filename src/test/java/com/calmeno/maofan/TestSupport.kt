package com.calmeno.maofan

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calmeno.maofan.data.AppDatabase
import com.calmeno.maofan.data.BillRecordDao
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The first view under [view] whose text is [text]. */
fun viewWithText(view: View, text: String): View? {
    if (view is TextView && view.text.toString() == text) return view
    // The search is depth-first in child order, so the first match wins.
    if (view is ViewGroup) for (i in 0 until view.childCount) viewWithText(view.getChildAt(i), text)?.let { return it }
    return null
}

/** Runs the main looper until [condition] holds, while Room's threads do their work. */
fun waitUntil(condition: () -> Boolean) {
    // The wait is capped at 10 s. On expiry, check throws IllegalStateException("timed out").
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // The real sleep lets Room's threads work. idleFor then moves the main looper 20 ms ahead,
        // running what they posted.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/** Runs the main looper for half a second while Room's threads deliver what is left. */
fun settle() = repeat(50) {
    Thread.sleep(10)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs [block] on the app's DAO off the main thread, as Room requires. */
fun <T> onDao(block: suspend BillRecordDao.() -> T): T =
    runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).billRecordDao().block() }

/** Empties the database, which outlives a test: AppDatabase keeps one instance per process. */
fun clearDatabase() = runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables() }

/** A user's tap: the click, then the frame that redraws after it. */
fun View.tap() {
    // Without idle(), work posted by the click would not run before the next assertion.
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
