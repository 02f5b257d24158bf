package com.calmeno.maofan.ui.add

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.calmeno.maofan.R

/**
 * Order must match pages: position 0 is spending (section 1), position 1 income (section 2).
 */
private val TAB_TITLES = arrayOf(

    R.string.tab_text_1,
    R.string.tab_text_2,

)

class SectionsPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.
        // Return a PlaceholderFragment.
        return PlaceholderFragment.newInstance(position + 1)
    }



    override fun getPageTitle(position: Int): CharSequence? {

        // Indexes TAB_TITLES directly, so getCount must not exceed its size.
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        // One page per tab title, 2 in all.
        return TAB_TITLES.size
    }
}
