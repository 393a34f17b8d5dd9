/*
 * Shows a closable list of help skills in a RecyclerView and reports both the close button and
 * each skill pick to a single registered listener. The view, list and close button are looked up
 * in onCreateView, which then fills the list from the repository's current help list.
 */
package com.branerix.go.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branerix.go.R
import com.branerix.go.adapters.HelpAdapter
import com.branerix.go.repository.Repository

class ColemanHelpFragment : Fragment() {

    private var rootView: View? = null
    /**
     * Optional; until setCallBackListener is called, close clicks and skill picks reach nothing
     * because of the safe calls.
     */
    private var callBackListener: CallBackListener? = null
    private var skillList: RecyclerView? = null
    private var actionClose: ImageView? = null
    /**
     * Assigned only in initRecycler, and only when the repository list holds a value.
     */
    private lateinit var helpAdapter: HelpAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_coleman_help, container, false)
        skillList = rootView?.findViewById(R.id.coleman_skills_list)
        actionClose = rootView?.findViewById(R.id.coleman_help_close)
        actionClose?.setOnClickListener {
            callBackListener?.onClose()
        }
        initRecycler()
        return rootView
    }

    private fun initRecycler() {
        // Reads the current value once; if it is null, no adapter or layout manager is set and the
        // list stays empty, and later changes are not observed here.
        Repository.colemanHelpList.value?.apply {
            // The listener is looked up when a skill is clicked, so a listener set after the view
            // is created still gets the pick.
            val onSkillSelected: (skillId: Int) -> Unit = {
                callBackListener?.onSkillSelected(it)
            }
            helpAdapter = HelpAdapter(this, onSkillSelected)
            skillList?.layoutManager = LinearLayoutManager(requireContext())
            skillList?.adapter = helpAdapter
        }
    }

    /**
     * Replaces any listener set before.
     */
    fun setCallBackListener(callBackListener: CallBackListener) {
        this.callBackListener = callBackListener
    }

    interface CallBackListener {
        fun onClose()
        /**
         * Receives the value the adapter passes as skillId.
         */
        fun onSkillSelected(position: Int)
    }
}
