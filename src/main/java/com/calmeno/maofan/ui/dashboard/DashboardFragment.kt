/*
 * Shows the dashboard text. onCreateView inflates the view binding, gets a DashboardViewModel
 * scoped to this fragment and copies its LiveData string into one TextView, and onDestroyView
 * releases the binding.
 */
package com.calmeno.maofan.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.calmeno.maofan.databinding.FragmentDashboardBinding

class DashboardFragment : Fragment() {

    /**
     * Nullable backing field, because the fragment instance can outlive the view it inflated.
     */
    private var _binding: FragmentDashboardBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the same ViewModel is returned when the fragment is
        // recreated for a configuration change.
        val dashboardViewModel =
            ViewModelProvider(this).get(DashboardViewModel::class.java)

        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        val root: View = binding.root

        val textView: TextView = binding.textDashboard
        // Observing with viewLifecycleOwner ties updates to the view, so they stop when the view
        // is destroyed.
        dashboardViewModel.text.observe(viewLifecycleOwner) {
            textView.text = it
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any later access through binding throws until onCreateView runs again.
        _binding = null
    }
}
