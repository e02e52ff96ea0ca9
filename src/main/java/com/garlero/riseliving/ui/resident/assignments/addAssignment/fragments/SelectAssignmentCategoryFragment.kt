/*
 * Lets the user pick one assignment category from a cached list, filter it by typed or spoken
 * text, and move on to unit selection. Categories arrive through the activity-scoped view model
 * and are copied into categoryList and searchResult, which hold the same objects; searchResult
 * backs the adapter. Tapping a row clears every check flag, checks the tapped category and records
 * its name, id and resident-facing flag. The Next button needs a recorded name; it opens
 * SelectUnitAssignmentsActivity and, once that returns, runs the activity's back handling and may
 * push AddAssignmentFragment with the returned extras.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSelectAssignmentCategoryBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignmentsAdapter
import com.garlero.riseliving.ui.resident.assignments.addAssignment.SelectUnitAssignmentsActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import org.jetbrains.anko.alert

class SelectAssignmentCategoryFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; touching it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentSelectAssignmentCategoryBinding: FragmentSelectAssignmentCategoryBinding
    /**
     * Scoped to the host activity, so other fragments of that activity share this instance and its
     * data.
     */
    private val assignmentsViewModel: AssignmentsViewModel by activityViewModels()
    /**
     * Nullable because search replaces it with a new instance on every query.
     */
    private var adapter: CategoryAssignmentsAdapter? = null
    /**
     * Full category list; searchResult holds a filtered subset of the same objects, so a check
     * flag set through either list shows in both.
     */
    private var categoryList = ArrayList<CategoryAssignments>()
    private var searchResult = ArrayList<CategoryAssignments>()
    private var customFields = ArrayList<String>()
    /**
     * An empty name means no category has been picked yet, which the Next button checks.
     */
    private var categoryName = ""
    private var categoryId = ""
    private var isResidentFacing = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Items are detached from Realm so their isChecked flag can be changed outside a write
        // transaction. Both lists are refilled on each emission, so repeated emissions do not
        // duplicate categories.
        assignmentsViewModel.categoryAssignmentsLiveData.observe(viewLifecycleOwner) {
            val items = mRealm.copyFromRealm(it)
            (items as? ArrayList<CategoryAssignments>)?.run {
                categoryList.clear()
                searchResult.clear()
                categoryList.addAll(this)
                searchResult.addAll(this)
            }
        }

        // Starts loading the cached categories, which reach the lists through the observer
        // registered above.
        assignmentsViewModel.getCategoryAssignmentFromCache()

        initUi()
        onClick()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffAssignmentsCategorySelect)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentSelectAssignmentCategoryBinding =
            FragmentSelectAssignmentCategoryBinding.inflate(inflater, container, false)
        context?.let {
            return fragmentSelectAssignmentCategoryBinding.root
        }
        return fragmentSelectAssignmentCategoryBinding.root
    }

    fun initUi() {
        // Clears any click listener on the toolbar title.
        fragmentSelectAssignmentCategoryBinding.toolbar.findViewById<TextView>(R.id.tvTitle).setOnClickListener(null)
        fragmentSelectAssignmentCategoryBinding.toolbar.findViewById<TextView>(R.id.tvTitle).text =
            resources.getString(R.string.assignment_categories)

        fragmentSelectAssignmentCategoryBinding.toolbar.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            activity?.onBackPressed()
        }

        // The adapter gets the searchResult list itself, so clearing and refilling it in place
        // appears after a notify call.
        adapter = CategoryAssignmentsAdapter(
            searchResult,
            object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    customFields.clear()
                    // Keeps the selection single: every category is unchecked first, and since
                    // searchResult shares these objects the visible rows are reset too.
                    for (i in categoryList.indices)
                        categoryList[i].setChecked(false)

                    // Ignores positions that fall outside the current filtered list.
                    if (position in searchResult.indices) {

                        // The loop has just unchecked this item, so the toggle leaves it checked;
                        // for example, with row 0 checked, tapping row 2 leaves only row 2
                        // checked.
                        searchResult[position].setChecked(!searchResult[position].isChecked())
                        adapter?.notifyDataSetChanged()

                        categoryName = searchResult[position].getName()
                        categoryId = searchResult[position].getId()
                        isResidentFacing = searchResult[position].isResidentFacing()
                    }
                }
            })

        val manager = WrapContentLinearLayoutManager(context)
        fragmentSelectAssignmentCategoryBinding.run {
            rvData.adapter = adapter
            rvData.layoutManager = manager

            etSearchQuery.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                }

                override fun onTextChanged(
                    sequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {
                    // Every keystroke rebuilds the filtered list.
                    search(sequence.toString())
                }

                override fun afterTextChanged(editable: Editable?) {}
            })
        }
    }

    private fun onClick() {
        fragmentSelectAssignmentCategoryBinding.run {

            ivVoiceSearch.setOnClickListener {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, resources.getString(R.string.text_voice_searching))
                speechRecognizeResultLauncher.launch(intent)
            }
        }

        // The Next button lives inside the included toolbar layout, so it is looked up by id
        // there.
        fragmentSelectAssignmentCategoryBinding.toolbar.findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener {

            // With no recorded name, only an alert is shown and no activity starts.
            if (categoryName.isEmpty())
                showAlertDialogSelectUnit()
             else {

                 val bundle = Bundle()
                 // The picked category is passed on as intent extras under these keys.
                 bundle.putString("category_name", categoryName)
                bundle.putString("category_id", categoryId)
                 bundle.putBoolean("is_resident_facing", isResidentFacing)

                val intent = Intent(context, SelectUnitAssignmentsActivity::class.java).apply {
                    putExtras(bundle)
                }
                // The returned result is handled by resultLauncher below.
                resultLauncher.launch(intent)
            }
        }
    }

    private fun showAlertDialogSelectUnit() {
        context?.alert(R.string.assignment_select_category, R.string.common_alert) {
            positiveButton(R.string.common_ok) { dialog -> dialog.dismiss() }
        }?.show()
    }

    /**
     * Filters categoryList by case-insensitive substring match using the app locale; for example
     * "ele" matches "Electrical" because "electrical" contains it, and an empty query matches
     * every name.
     */
    fun search(query: String) {

        searchResult.clear()

        for (i in categoryList.indices)
            if (categoryList[i].getName().lowercase(LocaleHelper.getAppLocale()).contains(query.lowercase(LocaleHelper.getAppLocale())))
                searchResult.add(categoryList[i])


        // The old adapter is told of the change before a new adapter is built on the same list.
        adapter?.notifyDataSetChanged()

        // The replacement adapter's listener repeats the single-selection logic of initUi.
        adapter = CategoryAssignmentsAdapter(searchResult, object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                customFields.clear()
                for (i in categoryList.indices)
                    categoryList[i].setChecked(false)

                if (position in searchResult.indices) {
                    searchResult[position].setChecked(!searchResult[position].isChecked())
                    adapter?.notifyDataSetChanged()

                    categoryName = searchResult[position].getName()
                    categoryId = searchResult[position].getId()
                    isResidentFacing = searchResult[position].isResidentFacing()
                }
            }
        })

        fragmentSelectAssignmentCategoryBinding.rvData.adapter = adapter
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, before it is created.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            activity?.onBackPressed()
            // Back handling runs for every result; only an OK result with extras opens the
            // add-assignment screen.
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                intent?.extras?.let { openAddAssignment(it) }
            }
        }

    private fun openAddAssignment(bundle: Bundle) {
        // Pushes the new fragment onto the back stack of the currently active menu.
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.getActiveMenu(),
            AddAssignmentFragment.newInstance(bundle)
        )
    }

    // Speech Recognizer
    private val speechRecognizeResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                // Takes the first recognition result; firstOrNull gives null when the result list
                // is empty, and then nothing changes.
                val spokenText: String? =
                    data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
                if (spokenText != null) {
                    // Setting the text also fires the text watcher, which calls search as well.
                    fragmentSelectAssignmentCategoryBinding.etSearchQuery.setText(spokenText)
                    search(spokenText)
                }
            }
        }

    companion object {
        /**
         * Builds the fragment with the given bundle attached as its arguments.
         */
        fun newInstance(bundle: Bundle): SelectAssignmentCategoryFragment {
            val itemsFragment = SelectAssignmentCategoryFragment()
            itemsFragment.arguments = bundle

            return itemsFragment
        }
    }
}
