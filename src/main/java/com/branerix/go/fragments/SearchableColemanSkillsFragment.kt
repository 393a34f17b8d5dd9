/*
 * Shows a nearly full-screen bottom sheet that lists the titles of the current choice responses
 * from EventRepo.colemanUpdatedModel, with a search box that filters the list through the
 * adapter's filter. onCreateDialog builds and sizes the view, then wires up the sheet callback,
 * the adapter and the text listener. It also stores the sheet behavior that onStart later forces
 * to expanded, so onStart relies on onCreateDialog having run first. Tapping an item posts its
 * title to EventRepo.selectedColemanChoice and closes the sheet.
 */
package com.branerix.go.fragments

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.branerix.go.R
import com.branerix.go.adapters.ColemanChoicesSearchAdapter
import com.branerix.go.models.ColemanModel
import com.branerix.go.repository.EventRepo

class SearchableColemanSkillsFragment : BottomSheetDialogFragment(),
    ColemanChoicesSearchAdapter.ColemanChoiceCallback {
    private var mBehavior: BottomSheetBehavior<*>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        val view = View.inflate(context, R.layout.layout_searchable_coleman_skills, null)
        val recyclerView: RecyclerView
        recyclerView = view.findViewById(R.id.recyclerViewChoicesList)
        val root: LinearLayout = view.findViewById(R.id.root)
        val params: LinearLayout.LayoutParams = root.layoutParams as LinearLayout.LayoutParams
        // The root's height is the display height in pixels minus 100, so on a 2000 px display it
        // becomes 1900 px.
        params.height = screenHeight - 100
        root.layoutParams = params
        dialog.setContentView(view)

        // The behavior comes from the view's parent, which exists only after setContentView above
        // has placed the view inside the sheet.
        mBehavior = BottomSheetBehavior.from((view.parent as View))
        mBehavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // States with larger constants than STATE_DRAGGING (settling, collapsed, hidden
                // and half expanded) are set back to expanded on the next frame, so the sheet does
                // not stay smaller than full height.
                if (newState > BottomSheetBehavior.STATE_DRAGGING) {
                    // make it expanded again without user physically doing it
                    bottomSheet.post { mBehavior!!.setState(BottomSheetBehavior.STATE_EXPANDED) }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })


        val choices = ArrayList<String>()
        // The cast and the !! calls throw if the model, its choice responses or any title is null;
        // an empty response list just leaves choices empty.
        val model = EventRepo.colemanUpdatedModel.value as ColemanModel

        if (model.multipleChoiceResponse!!.choiceResponses!!.isNotEmpty()) {
            for (item in model.multipleChoiceResponse!!.choiceResponses!!) {
                choices.add(item.title!!)
            }
        }


        val colemanSkillsSearchAdapter =
            ColemanChoicesSearchAdapter(
                choices,
                this
            )

        try {
            recyclerView.layoutManager =
                (LinearLayoutManager(requireContext()) as RecyclerView.LayoutManager?)
            recyclerView.adapter = (colemanSkillsSearchAdapter as RecyclerView.Adapter<*>?)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        view.findViewById<TextView>(R.id.tvColemanChoiceCancel).setOnClickListener {
            dismiss()
        }

        val search: ImageView = view.findViewById(R.id.cancel_search)
        val edtSearch: EditText = view.findViewById(R.id.editTextSearch)
        search.visibility = View.GONE
        search.setOnClickListener {
            edtSearch.setText("")
        }

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // count is the number of characters inserted by this edit, and it alone decides
                // the field's opacity and whether the clear icon shows.
                if (count > 0) {
                    edtSearch.alpha = 1f
                    search.visibility = View.VISIBLE
                } else {
                    edtSearch.alpha = 0.5f
                    search.visibility = View.GONE
                }
                // Each edit reruns the adapter's filter with the whole current text.
                colemanSkillsSearchAdapter.filter.filter(s)
                colemanSkillsSearchAdapter.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully each time it starts; mBehavior was set in onCreateDialog, which
        // the fragment calls before onStart.
        mBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onItemSelected(position: Int, item: String?) {
        // postValue hands the title to the repository's LiveData and may be called from any
        // thread; the sheet then closes.
        EventRepo.selectedColemanChoice.postValue(item)
        dismiss()
    }

    companion object {
        /**
         * Read again on every access from the system resources, giving the full display height in
         * pixels.
         */
        val screenHeight: Int
            get() = Resources.getSystem().displayMetrics.heightPixels
    }
}
