/*
 * One page of the add-record screen: the section number in its arguments chooses spending
 * categories (section 1) or income categories (any other value), shown four to a row through
 * TypeAdapter. Taps on a category, the date picker and the save button share state through the
 * entity, year, month and day fields: the first two set them and saving reads them. Saving checks
 * the amount, builds a BillRecord, inserts it on the IO dispatcher and then opens MainActivity.
 * Create pages with newInstance so the arguments carry the section number.
 */
package com.calmeno.maofan.ui.add

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.maofan.MainActivity
import com.calmeno.maofan.R
import com.calmeno.maofan.data.AppDatabase
import com.calmeno.maofan.data.BillRecord
import com.calmeno.maofan.data.Type
import com.calmeno.maofan.data.TypeEntity
import com.calmeno.maofan.databinding.FragmentAddBillRecordBinding
import com.calmeno.maofan.ui.TypeAdapter
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlaceholderFragment : Fragment() {
    private lateinit var pageViewModel: PageViewModel
    private var _binding: FragmentAddBillRecordBinding? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * year, month and day start at today's date in onCreateView; month is 0-based, as Calendar
     * uses it.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    /**
     * Defaults to the tab's "other" category, so saving without a tap records Type.OTHER on the
     * spending tab and Type.OTHER_INCOME on the income tab.
     */
    lateinit var entity:TypeEntity
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageViewModel = ViewModelProvider(this).get(PageViewModel::class.java).apply {
            // With no arguments the index falls back to 1.
            setIndex(arguments?.getInt(ARG_SECTION_NUMBER) ?: 1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAddBillRecordBinding.inflate(inflater, container, false)



        //获取日期
        year = Calendar.getInstance().get(Calendar.YEAR)
        month = Calendar.getInstance().get(Calendar.MONTH)
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)


        val root: View = binding.root

        //分类icon
        //一行四列
        val types = mutableListOf<TypeEntity>()
        //支出
        if(arguments?.getInt(ARG_SECTION_NUMBER)==1){
            // The test above passes only for section 1, so any other value, or no arguments at
            // all, gives the four income categories.
            types.add(TypeEntity(Type.REPAST, "餐饮", R.drawable.sel_type_repast,false))
            types.add(TypeEntity(Type.TREATMENT, "医疗", R.drawable.sel_type_treatment, false))
            types.add(TypeEntity(Type.TRANSPORTATION, "交通", R.drawable.sel_type_transportation, false))
            types.add(TypeEntity(Type.SHOP, "购物", R.drawable.sel_type_shop, false))
            types.add(TypeEntity(Type.RECREATION, "娱乐", R.drawable.sel_type_recreation, false))
            types.add(TypeEntity(Type.LODGING, "住房", R.drawable.sel_type_lodging, false))
            types.add(TypeEntity(Type.WATER, "水电", R.drawable.sel_type_water, false))
            types.add(TypeEntity(Type.OTHER, "其他", R.drawable.sel_type_other_disburse, false))
        }else{
            //收入
            types.add(TypeEntity(Type.POCKET, "红包", R.drawable.sel_type_pocket, false))
            types.add(TypeEntity(Type.BONUS, "奖金", R.drawable.sel_type_bonus, false))
            types.add(TypeEntity(Type.SALARY, "薪水", R.drawable.sel_type_salary, false))
            types.add(TypeEntity(Type.OTHER_INCOME, "其他", R.drawable.sel_type_other_income, false))
        }
        // Each tab lists its "other" category last.
        entity = types.last()
        recyclerView = binding.rvType
        // Clears isSelect on every entry before marking the tapped one, so only one category is
        // selected at a time; the adapter then redraws all rows.
        val adapter = TypeAdapter {
            //修改顶部图标
            binding.ivSelIcon.setImageResource(it.typeRes)
            //修改顶部文字
            binding.tvSelName.setText(it.typeName)
            //修改数据
            types.forEach {
                it.isSelect = false
            }
            entity = it
            it.isSelect = true
        }
        // Four columns put the eight spending categories in two rows and the four income ones in
        // one row.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        recyclerView.adapter = adapter
        //刷新数据
        adapter.submitList(types)

        //获取时间
        binding.tvTime.setOnClickListener {
            // With no attached context the tap does nothing; otherwise the dialog opens on the
            // date currently stored.
            context?.let { context ->
                DatePickerDialog(context, { datePicker: DatePicker, pickedYear: Int, pickedMonth: Int, pickedDay: Int ->
                    year = pickedYear
                    month = pickedMonth
                    day = pickedDay
                    // The picker gives a 0-based month, so picking March yields 2 and the label
                    // shows "3 月".
                    binding.tvTime.text = "$year 年 ${month + 1} 月 $day 日"
                    Log.d("TAG", "onCreateView: $pickedYear 年 ${pickedMonth + 1} 月 $pickedDay 日")
                }, year, month, day).show()
            }
        }
        //插入数据
        binding.btnSaveBill.setOnClickListener {
            val text = binding.etMoney.text
            // "12.5" parses to 12.5, while "12a" gives null and shows the format message; the
            // empty check runs first, so blank input gets its own message.
            val amount = text.toString().toDoubleOrNull()
            if (text.isEmpty()){
                Toast.makeText(context,"金额不能为空",Toast.LENGTH_SHORT).show()
            }else if (amount == null){
                Toast.makeText(context,"金额格式不正确",Toast.LENGTH_SHORT).show()
            }else{
                // The database write runs on the IO dispatcher inside lifecycleScope, off the main
                // thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    val calendar = Calendar.getInstance()
                    // set(year, month, day) replaces only the date fields, so the stored date
                    // keeps the current time of day.
                    calendar.set(year, month, day)
                    // The second argument is the section number (1 or 2, from the pager's position
                    // + 1), and the fifth is the moment of saving; without arguments the record is
                    // null.
                    val billRecord = arguments?.let {
                        BillRecord(
                            entity.type,
                            it.getInt(ARG_SECTION_NUMBER),
                            calendar.timeInMillis,
                            amount,
                            System.currentTimeMillis(),
                            binding.etRemake.text.toString()
                        )
                    }
                    context?.let {
                        if (billRecord != null) {
                            // The insert happens only when a context is attached and a record was
                            // built.
                            AppDatabase.getDatabase(it).billRecordDao().insertRecord(billRecord)
                        }
                    }

                    //跳到首页
                    startActivity(Intent(context,MainActivity::class.java))

                }
            }
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment, which can outlive its view, keeps no reference to
        // destroyed views.
        _binding = null
    }

    companion object {

        private const val ARG_SECTION_NUMBER = "section_number"
        @JvmStatic
        fun newInstance(sectionNumber: Int): PlaceholderFragment {
            return PlaceholderFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_SECTION_NUMBER, sectionNumber)
                }
            }
        }
    }
}
