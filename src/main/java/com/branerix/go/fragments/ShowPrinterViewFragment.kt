/*
 * Shows a printer-options dialog in which the number of copies is set with increment and decrement
 * views within 1 to 5, and a close button dismisses it.
 */
package com.branerix.go.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.branerix.go.R
import com.branerix.go.databinding.FragmentPrinterViewBinding
import com.branerix.go.views.CounterHandler

class ShowPrinterViewFragment : DialogFragment() {

    companion object {
        var TAG = "ShowPrinterViewFragment"
        fun newInstance() = ShowPrinterViewFragment()
    }

    private lateinit var binding: FragmentPrinterViewBinding

    override fun onStart() {
        super.onStart()
        // The size is set in onStart because the dialog window exists by then; it makes the dialog
        // full width and only as tall as its content.
        dialog?.let {
            it.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentPrinterViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.setTitle(getString(R.string.label_printer_options))
        binding.numberOfCopies.setText("1")

        // Wires the two image views to a counter with range 1 to 5 and step 1; both callbacks
        // write the reported number into numberOfCopies, so the field shows the counter's value
        // after each change, starting from the 1 set above.
        CounterHandler.Builder().incrementalView(binding.ivIncrement).decrementalView(binding.ivDecrement)
                .minRange(1).maxRange(5).isCycle(false).counterDelay(200).counterStep(1)
                .listener(object : CounterHandler.CounterListener {
                    override fun onIncrement(view: View, number: Long) {
                        binding.numberOfCopies.text = number.toString()
                    }

                    override fun onDecrement(view: View, number: Long) {
                        binding.numberOfCopies.text = number.toString()
                    }
                }).build()

        binding.printerOptionsCloseButton.setOnClickListener { dismiss() }
    }
}
