/*
 * Shows bill records in a list with expense and income totals formatted to two decimals. All of it
 * is read from an activity-scoped HomeViewModel built on the app database's bill record DAO.
 * Creating the view starts collectors for the totals and the list. Tapping the month or all label
 * cancels the running collectors and starts ones for that range. Swiping a row left deletes that
 * record by id through the ViewModel on the IO dispatcher.
 */
package com.calmeno.maofan.ui.home

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmeno.maofan.MyApp
import com.calmeno.maofan.databinding.FragmentHomeBinding
import com.calmeno.maofan.ui.AddBillRecordActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * window, so only code running while the view exists may use it.
     */
    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!
    private lateinit var recyclerView: RecyclerView
    private var _type = 1
    /**
     * The ViewModel is shared with other fragments of the same activity; the factory lambda runs
     * only when it is first created and needs the application to be MyApp.
     */
    private val homeViewModel: HomeViewModel by activityViewModels {
        val application = activity?.application as MyApp
        HomeViewModelFactory(application.database.billRecordDao())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root
        binding.textSrMoney.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                homeViewModel.monthBill.collect {
                    Log.e("TAG", "onCreateView: ${it.size}", )
                }
            }
        }
     // 支出
        viewLifecycleOwner.lifecycleScope.launch {
            homeViewModel.expend.collect {
                // String.format with "%.2f" rounds to two places in the default locale, e.g. 12.5
                // becomes "12.50".
                binding.textZcMoney.text = String.format("%.2f", it)
            }
        }
        // 收入
        viewLifecycleOwner.lifecycleScope.launch {
            homeViewModel.income.collect {
                binding.textSrMoney.text= String.format("%.2f", it)
            }
        }
        binding.imageAdd.setOnClickListener {
            startActivity(Intent(context, AddBillRecordActivity::class.java))
        }
        recyclerView = binding.recycleBill
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = BillAdapter {
        }
        recyclerView.adapter = adapter
        // Up and down are passed as drag directions, but onMove returns false, so rows never
        // reorder; only a left swipe acts.
        val simpleItemTouchCallback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // NO_POSITION comes back when the holder is no longer bound to an adapter
                // position, so indexing currentList with it would fail.
                val position = viewHolder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return
                val billRecord = adapter.currentList[position] // 获取要删除的数据模型
                // 删除数据库中的记录
                lifecycleScope.launch(Dispatchers.IO) {
                    homeViewModel.delBill(billRecord.id) // 调用ViewModel中的删除方法
                }
            }
        }
        // 将滑动删除功能应用到RecyclerView
        val itemTouchHelper = ItemTouchHelper(simpleItemTouchCallback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

        binding.textThisMoney.setOnClickListener {
            _type = 1
            // Each tap stops the earlier collectors before starting its own, so only the chosen
            // flows write to the list and totals.
            viewLifecycleOwner.lifecycleScope.coroutineContext.cancelChildren()
            viewLifecycleOwner.lifecycleScope.launch {
                homeViewModel.monthBill.collect {
                    adapter.submitList(it)
                }
            }
            // 支出
            viewLifecycleOwner.lifecycleScope.launch {
                homeViewModel.expend.collect {
                    binding.textZcMoney.text = String.format("%.2f", it)
                }
            }
            // 收入
            viewLifecycleOwner.lifecycleScope.launch {
                homeViewModel.income.collect {
                    binding.textSrMoney.text= String.format("%.2f", it)
                }
            }
        }
        binding.textAll.setOnClickListener {
            _type = 2
            // As with the month label, this also cancels the collectors started when the view was
            // created.
            viewLifecycleOwner.lifecycleScope.coroutineContext.cancelChildren()
            viewLifecycleOwner.lifecycleScope.launch {
                // allBillRecord() is called again on each tap, and the list collects the flow it
                // returns.
                homeViewModel.allBillRecord().collect {
                    adapter.submitList(it)
                }
            }
            // 支出
            viewLifecycleOwner.lifecycleScope.launch {
                homeViewModel.allExpend.collect {
                    binding.textZcMoney.text = String.format("%.2f", it)
                }
            }
            // 收入
            viewLifecycleOwner.lifecycleScope.launch {
                homeViewModel.allIncome.collect {
                    binding.textSrMoney.text = String.format("%.2f", it)
                }
            }
        }

        // 在Fragment或者Activity中收集数据
        viewLifecycleOwner.lifecycleScope.launch {
            homeViewModel.allBillRecord().collect { billRecords ->
                // 更新UI，显示billRecords
                adapter.submitList(billRecords)
            }
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view-scoped collectors are cancelled by the time the view is destroyed, so none of
        // them writes to the binding after it is cleared.
        _binding = null
    }
}
