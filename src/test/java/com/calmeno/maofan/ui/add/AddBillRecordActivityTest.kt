/*
 * Exercises the add screen as it is reached from Home. Each test goes through Home's add button,
 * picks a tab's form, taps categories in its grid, fills in the amount, and then checks the stored
 * record, the toasts or the next started activity. Saves land in the database on Room's threads,
 * so the tests poll with waitUntil before reading records back through onDao.
 */
package com.calmeno.maofan.ui.add

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calmeno.maofan.MainActivity
import com.calmeno.maofan.R
import com.calmeno.maofan.clearDatabase
import com.calmeno.maofan.data.Type
import com.calmeno.maofan.onDao
import com.calmeno.maofan.tap
import com.calmeno.maofan.ui.AddBillRecordActivity
import com.calmeno.maofan.waitUntil
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The add screen, opened from Home's add button. */
@RunWith(RobolectricTestRunner::class)
class AddBillRecordActivityTest {
    /**
     * The database outlives a test, so it is emptied first. This keeps single() and isEmpty()
     * checks below limited to this test's saves.
     */
    @Before
    fun setUp() = clearDatabase()

    /**
     * Goes through Home's add button and checks that the started intent targets
     * AddBillRecordActivity before building the activity from that intent.
     */
    private fun openFromHome(): AddBillRecordActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.image_add).tap()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(AddBillRecordActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AddBillRecordActivity::class.java, intent).setup().get()
    }

    /** The form of the tab with this section number (1 支出, 2 收入). */
    private fun AddBillRecordActivity.page(section: Int): View =
        supportFragmentManager.fragments.filterIsInstance<PlaceholderFragment>()
            .first { it.requireArguments().getInt("section_number") == section }.requireView()

    private fun View.types() = findViewById<RecyclerView>(R.id.rv_type)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The amount is set first, then save is tapped, which also idles the main looper.
     */
    private fun View.save(amount: String) {
        findViewById<EditText>(R.id.et_money).setText(amount)
        findViewById<View>(R.id.btn_save_bill).tap()
    }

    @Test
    fun choosesCategoryAndDateThenSavesTheBillAndOpensMain() {
        val activity = openFromHome()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("支出", "收入"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val form = activity.page(1)
        assertEquals(8, form.types().adapter!!.itemCount)
        // page(2) can find a view because a ViewPager keeps one page on either side by default, so
        // both forms are created after setup.
        assertEquals(4, activity.page(2).types().adapter!!.itemCount)

        form.types().getChildAt(0).tap()
        assertEquals("餐饮", form.text(R.id.tv_sel_name))
        assertEquals(R.drawable.sel_type_repast,
            shadowOf(form.findViewById<ImageView>(R.id.iv_sel_icon).drawable).createdFromResId)
        assertTrue(form.types().getChildAt(0).isSelected)

        form.findViewById<View>(R.id.tv_time).tap()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so 2 is March, and the label shows 3.
        picker.updateDate(2024, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).tap()
        assertEquals("2024 年 3 月 5 日", form.text(R.id.tv_time))

        form.findViewById<EditText>(R.id.et_remake).setText("午饭")
        form.save("12.5")
        // The save completes off the main thread, so the test polls until MainActivity is queued.
        // peek leaves the intent in place for the next line to consume.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val bill = onDao { loadAllRecords().first() }.single()
        // clazz comes out as 1, the section number of the tab the bill was saved from.
        assertEquals(listOf(Type.REPAST, 1, 12.5, "午饭"), listOf(bill.type, bill.clazz, bill.amount, bill.remake))
        // The stored time is formatted in the default time zone, the same zone the picked date was
        // given in.
        assertEquals("2024-03-05", SimpleDateFormat("yyyy-MM-dd").format(Date(bill.purchaseTime)))

        activity.findViewById<View>(R.id.iv_back).tap()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun incomeTabSavesTheLastChosenCategoryWithSectionTwo() {
        val form = openFromHome().page(2)
        form.types().getChildAt(0).tap()
        // A second tap in the same grid replaces the first choice, both in the name text and in
        // which child is selected.
        form.types().getChildAt(2).tap()
        assertEquals("薪水", form.text(R.id.tv_sel_name))
        assertFalse(form.types().getChildAt(0).isSelected)
        assertTrue(form.types().getChildAt(2).isSelected)
        form.save("100")
        // Here the test waits on the DAO itself until the insert shows up.
        waitUntil { onDao { loadAllRecords().first() }.isNotEmpty() }
        val bill = onDao { loadAllRecords().first() }.single()
        // The text 100 is stored as the double 100.0, along with section 2.
        assertEquals(listOf(Type.SALARY, 2, 100.0), listOf(bill.type, bill.clazz, bill.amount))
    }

    @Test
    fun emptyOrMalformedAmountOnlyWarns() {
        val activity = openFromHome()
        // An empty amount and a lone dot each give their own toast.
        activity.page(1).save("")
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast())
        activity.page(1).save(".")
        assertEquals("金额格式不正确", ShadowToast.getTextOfLatestToast())
        // Neither rejected save writes a record or starts MainActivity.
        assertTrue(onDao { loadAllRecords().first() }.isEmpty())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
