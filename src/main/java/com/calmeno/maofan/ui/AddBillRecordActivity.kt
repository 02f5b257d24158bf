/*
 * Hosts the add-record screen: a SectionsPagerAdapter fills the ViewPager with one
 * PlaceholderFragment per tab, the TabLayout is linked to it so tab titles come from the adapter,
 * and the back icon closes the activity.
 */
package com.calmeno.maofan.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.calmeno.maofan.databinding.ActivityAddBillRecordBinding
import com.calmeno.maofan.ui.add.SectionsPagerAdapter

class AddBillRecordActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAddBillRecordBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddBillRecordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //添加viewpage
        val sectionsPagerAdapter = SectionsPagerAdapter(this, supportFragmentManager)
        //获取viewpage对象
        val viewPager: ViewPager = binding.viewPager
        // The adapter is given supportFragmentManager, so the pages' fragments belong to this
        // activity.
        viewPager.adapter = sectionsPagerAdapter
        val tabs: TabLayout = binding.tabs
        //将viewpage与tab连接
        tabs.setupWithViewPager(viewPager)
        //退出按钮
        binding.ivBack.setOnClickListener {
            finish()
        }
    }
}
