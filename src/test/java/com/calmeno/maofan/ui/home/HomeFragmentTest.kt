/*
 * Robolectric tests that seed bills through the DAO, start MainActivity and read the home list
 * rows and the expense and income totals. openHome is the shared entry: it clears nothing itself
 * and relies on setUp having emptied the database first, then waits until one row per seeded bill
 * is on screen. Later inserts go through onDao while the activity runs, so each check polls with
 * waitUntil or drains work with settle before asserting.
 */
package com.calmeno.maofan.ui.home

import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.maofan.MainActivity
import com.calmeno.maofan.R
import com.calmeno.maofan.clearDatabase
import com.calmeno.maofan.data.BillRecord
import com.calmeno.maofan.data.Type
import com.calmeno.maofan.onDao
import com.calmeno.maofan.settle
import com.calmeno.maofan.tap
import com.calmeno.maofan.waitUntil
import java.text.SimpleDateFormat
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Home's list, its totals, the 本月 and 全部 switches and the left swipe. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * A fixed day in the past, parsed at local midnight, so bills stamped with it count toward 全部
     * but not toward the current month's totals.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05")!!.time

    /**
     * Runs before each test, so row counts and totals start from an empty table.
     */
    @Before
    fun setUp() = clearDatabase()

    /**
     * With no bills the wait condition is met on its first check, since an empty list has zero
     * children.
     */
    private fun openHome(vararg bills: BillRecord): MainActivity {
        bills.forEach { bill -> onDao { insertRecord(bill) } }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.findViewById<RecyclerView>(R.id.recycle_bill).childCount == bills.size }
        return activity
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns the TextView rather than its text, so callers can read either its text or its
     * colour.
     */
    private fun RecyclerView.rowText(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id)

    @Test
    fun listsBillsNewestFirstWithTitleIconSignedAmountAndDate() {
        val activity = openHome(
            BillRecord(Type.REPAST, 1, day, 12.5, 1000, "午饭"),
            BillRecord(Type.SALARY, 2, day, 100.0, 2000, "工资"),
        )
        val list = activity.findViewById<RecyclerView>(R.id.recycle_bill)
        // Row 0 is the salary bill: both bills share a day, and the one whose fourth argument is
        // larger (2000 over 1000) is listed first.
        assertEquals("薪水", list.rowText(0, R.id.item_mainlv_tv_title).text)
        assertEquals("工资", list.rowText(0, R.id.item_mainlv_tv_beizhu).text)
        assertEquals("+100.00", list.rowText(0, R.id.item_mainlv_tv_money).text)
        // A second argument of 2 shows a plus sign in red, while 1 shows a minus in green below,
        // and each feeds the income or expense total respectively.
        assertEquals(Color.parseColor("#d81e06"), list.rowText(0, R.id.item_mainlv_tv_money).currentTextColor)
        assertEquals("2024-03-05", list.rowText(0, R.id.item_mainlv_tv_time).text)
        assertEquals(R.mipmap.icon_salary_red,
            shadowOf(list.getChildAt(0).findViewById<ImageView>(R.id.item_mainlv_iv).drawable).createdFromResId)
        assertEquals("餐饮", list.rowText(1, R.id.item_mainlv_tv_title).text)
        assertEquals("-12.50", list.rowText(1, R.id.item_mainlv_tv_money).text)
        assertEquals(Color.parseColor("#1afa29"), list.rowText(1, R.id.item_mainlv_tv_money).currentTextColor)
        // No bill is from this month, and an empty sum shows as 0.00.
        assertEquals("0.00", activity.text(R.id.text_zc_money))
        assertEquals("0.00", activity.text(R.id.text_sr_money))
    }

    @Test
    fun monthAndAllSwitchTheListAndTotalsByClazz() {
        val now = System.currentTimeMillis()
        val activity = openHome(
            BillRecord(Type.SHOP, 1, day, 30.0, 1000, ""),
            BillRecord(Type.REPAST, 1, now, 12.5, 2000, ""),
            BillRecord(Type.SALARY, 2, now, 100.0, 3000, ""),
        )
        val list = activity.findViewById<RecyclerView>(R.id.recycle_bill)
        // The month totals cover only the two bills stamped now, so the old 30.0 shop bill stays
        // out of expenses until 全部 is chosen (12.5 + 30.0 = 42.50).
        waitUntil { activity.text(R.id.text_zc_money) == "12.50" && activity.text(R.id.text_sr_money) == "100.00" }
        activity.findViewById<TextView>(R.id.text_all).performClick()
        waitUntil { activity.text(R.id.text_zc_money) == "42.50" && activity.text(R.id.text_sr_money) == "100.00" }
        activity.findViewById<TextView>(R.id.text_this_money).performClick()
        waitUntil { list.childCount == 2 && activity.text(R.id.text_zc_money) == "12.50" }
        // A later change reaches only the month's collectors, not those of the opening or of 全部.
        val shown = mutableSetOf<String>()
        // Records every text the expense total takes from here on; had a 全部 collector still been
        // live, inserting both 7.5 bills would have written 57.50 and failed the check below.
        activity.findViewById<TextView>(R.id.text_zc_money).doAfterTextChanged { shown += it.toString() }
        onDao { insertRecord(BillRecord(Type.WATER, 1, day, 7.5, 4000, "")) }
        // Only this bill is in the current month, so the month list grows from 2 to 3 rows and
        // expenses from 12.50 to 20.00.
        onDao { insertRecord(BillRecord(Type.WATER, 1, now, 7.5, 5000, "")) }
        waitUntil { list.childCount == 3 && activity.text(R.id.text_zc_money) == "20.00" }
        settle()
        assertEquals(3, list.childCount)
        assertEquals(emptySet<String>(), shown - setOf("12.50", "20.00"))
    }

    @Test
    fun changeWhileHomeIsOnTheBackStackShowsOnReturn() {
        val crashes = mutableListOf<Throwable>()
        // Collects any exception thrown on this thread while home is off screen, instead of
        // letting it end the test before the assertion.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        val activity = openHome()
        val nav = activity.findViewById<View>(R.id.nav_view)
        nav.findViewById<View>(R.id.navigation_dashboard).tap()
        onDao { insertRecord(BillRecord(Type.SHOP, 1, day, 30.0, 1000, "")) }
        settle()
        nav.findViewById<View>(R.id.navigation_home).tap()
        waitUntil { activity.findViewById<RecyclerView>(R.id.recycle_bill).childCount == 1 }
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun leftSwipeDeletesTheBill() {
        val activity = openHome(
            BillRecord(Type.SHOP, 1, day, 30.0, 1000, "留下"),
            BillRecord(Type.WATER, 1, day, 50.0, 2000, "删掉"),
        )
        val list = activity.findViewById<RecyclerView>(R.id.recycle_bill)
        val row = list.getChildAt(0)
        // Touches at the middle of the first row, which holds the 删掉 bill because its fourth
        // argument is the larger one.
        val y = row.top + row.height / 2f
        val x = list.width * 0.9f
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, atX: Float, dt: Long) =
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + dt, action, atX, y, 0))
        touch(MotionEvent.ACTION_DOWN, x, 0)
        // Ten moves of 8% of the width, 10 ms apart; with a width of 1000 px the finger goes from
        // 900 to 100 px.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, x - step * list.width * 0.08f, step * 10L)
        // Lifts at the same point the last move reached, 0.9 minus 0.8 of the width.
        touch(MotionEvent.ACTION_UP, x - list.width * 0.8f, 110)
        waitUntil { list.childCount == 1 }
        assertEquals("留下", list.rowText(0, R.id.item_mainlv_tv_beizhu).text)
        assertEquals(listOf("留下"), onDao { loadAllRecords().first() }.map { it.remake })
    }
}
