/*
 * Lets the user create a new assignment or edit an existing one, with the mode set by the isEdit
 * argument read in onCreate. In create mode it fills the custom fields from the cached category
 * whose id matches category_id and shows the current user. In edit mode it requests the assignment
 * detail by service_id, and setDetails fills the description, expiration date, photos and custom
 * fields from it. The Done button validates the form and then calls addAssignment or
 * editAssignment. Each builds a request, serializes photos inside a coroutine, sends through
 * AddAssignmentsViewModel and observes the result. On success a snackbar appears; when it is
 * dismissed, the id is handed to the activity-scoped AssignmentsViewModel and the screen goes
 * back.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAddAssignmentBinding
import com.garlero.riseliving.interfaces.OnBitmapLoadListener
import com.garlero.riseliving.models.common.NewImage
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.assignments.AddAssignmentsRequest
import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.models.common.assignments.CustomField
import com.garlero.riseliving.models.common.assignments.EditAssignmentsRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.assignments.viewModel.AddAssignmentsViewModel
import com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CustomFieldsAdapter
import com.garlero.riseliving.ui.resident.helper.GettingImagesFragment
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.launch

class AddAssignmentFragment : GettingImagesFragment() {

    /**
     * Assigned in onCreateView. Every access goes through ?., so a call made while no view exists
     * does nothing instead of throwing.
     */
    private var fragmentAddAssignmentBinding: FragmentAddAssignmentBinding? = null

    /**
     * Activity-scoped, so it is shared with the other screens of the same activity. It supplies
     * the category cache and the assignment details, and it receives the created or edited id on
     * exit.
     */
    private val assignmentsViewModel: AssignmentsViewModel by activityViewModels()
    /**
     * Fragment-scoped. It owns the add and edit result LiveData that addAssignment and
     * editAssignment observe.
     */
    private val addAssignmentsViewModel: AddAssignmentsViewModel by viewModels()

    private var unitIdExtra: String? = null
    private var residentId: String? = null
    private var categoryName: String? = null
    private var categoryId: String? = null
    /**
     * An empty string means no date is chosen, and create-mode validation rejects it. Otherwise it
     * holds either the server value (edit mode) or the UTC string built in showDatePicker.
     */
    private var expirationDate: String = ""

    /**
     * Id of the assignment being edited. It is used to fetch details and is sent as assignmentId.
     * If it is null, getDetails registers its observer but sends no request.
     */
    private var serviceId: String? = null
    private var isEdit : Boolean = false
    private var assignmentDetailsResponse: AssignmentDetailResponse? = null

    /**
     * Backs the custom field list. It is never reassigned, only cleared and refilled, after which
     * the adapter is notified.
     */
    var customFields: ArrayList<CustomField> = ArrayList<CustomField>()
    var customFieldsAdapter: CustomFieldsAdapter? = null



    /**
     * Bundle.getBoolean returns false for a missing key, so a bundle without isEdit opens create
     * mode. Missing string keys leave their fields null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isEdit = it.getBoolean("isEdit")
            categoryName = it.getString("category_name")
            categoryId = it.getString("category_id")
            residentId = it.getString("resident_id")
            unitIdExtra = it.getString("unit_id_extra")
            serviceId = it.getString("service_id")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the mode branches below. initUi creates customFieldsAdapter, and the
        // observers' notifyDataSetChanged calls are skipped while it is still null.
        initUi()
        if(isEdit){
            getDetails()
            fragmentAddAssignmentBinding?.tvTitle?.text = resources.getString(R.string.assignment_edit)
            fragmentAddAssignmentBinding?.tvDone?.setOnClickListener {
                // The button is disabled at once so a second tap cannot submit twice. Every
                // validation failure below re-enables it. In edit mode only the description is
                // checked.
                ViewUtil.setClickableButton(fragmentAddAssignmentBinding?.tvDone, false)

                if(fragmentAddAssignmentBinding?.etDescription?.text.toString().isEmpty()){
                    ViewUtil.setClickableButton(fragmentAddAssignmentBinding?.tvDone, true)
                    displayError(resources.getString(R.string.common_field_validator))
                } else {
                    hideKeyboard(fragmentAddAssignmentBinding?.root)
                    editAssignment()
                }
            }
        } else {

            // This observer rebuilds customFields each time the cached categories are delivered.
            assignmentsViewModel.getCategoryAssignmentsLiveData().observe(viewLifecycleOwner,
                { assignmentCategoryArrayList ->
                    if (assignmentCategoryArrayList != null) {
                        customFields.clear()
                        // copyFromRealm returns unmanaged copies, which are read here instead of
                        // the live Realm objects.
                        val finalList = ArrayList(mRealm.copyFromRealm(assignmentCategoryArrayList))
                        for (i in finalList.indices) {
                            // Only the category whose id equals categoryId contributes fields. If
                            // none matches, the list stays empty.
                            if(finalList[i].getId() == categoryId){

                                finalList[i].getCustomFields()?.let { assignmentCategoryArrayList ->
                                    for (customField in assignmentCategoryArrayList) {
                                        val cf = CustomField()
                                        // Values start as an empty string, which the
                                        // required-field check in addAssignment treats as
                                        // unfilled.
                                        cf.value = ""
                                        cf.name = customField.name
                                        cf.isRequired = customField.isRequired
                                        customFields.add(cf)
                                    }

                                }
                            }
                        }
                        customFieldsAdapter?.notifyDataSetChanged()
                    }
                })

            // The observer above is registered first, so the cached categories this posts reach
            // it.
            assignmentsViewModel.getCategoryAssignmentFromCache()

            fragmentAddAssignmentBinding?.tvDone?.setOnClickListener {
                ViewUtil.setClickableButton(fragmentAddAssignmentBinding?.tvDone, false)
                if(expirationDate.isEmpty()){
                    ViewUtil.setClickableButton(fragmentAddAssignmentBinding?.tvDone, true)
                    displayError(resources.getString(R.string.common_field_validator))
                } else if(fragmentAddAssignmentBinding?.etDescription?.text.toString().isEmpty()){
                    ViewUtil.setClickableButton(fragmentAddAssignmentBinding?.tvDone, true)
                    displayError(resources.getString(R.string.common_field_validator))
                } else {
                    hideKeyboard(fragmentAddAssignmentBinding?.root)
                    addAssignment()
                }
            }
            fragmentAddAssignmentBinding?.tvTitle?.text = resources.getString(R.string.assignment_new)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including a return from the date picker or an image source
        // chooser.
        sendFirebaseAnalyticsScreenView(getAnalyticsNames().staffAddAssignment)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment system adds the returned root to the
        // container itself.
        fragmentAddAssignmentBinding = FragmentAddAssignmentBinding.inflate(inflater, container, false)
        context?.let {
        }
        return fragmentAddAssignmentBinding?.root
    }

    /**
     * Shows the signed-in user's name and avatar from dataManager. It is used only in create mode;
     * edit mode shows the assignment's author from setDetails instead.
     */
    fun loadInfoUser() {
        fragmentAddAssignmentBinding?.tvUserName?.text = dataManager.userName
        context?.let {
            ViewUtil.loadAvatarImage(
                dataManager.avatar, dataManager.symbolName,
                fragmentAddAssignmentBinding?.ivAvatar, it, fragmentAddAssignmentBinding?.progressBarAvatar
            )
        }
    }

    fun initUi() {
        // On Android, setOnClickListener marks the view clickable even when given null, so touches
        // on the toolbar are consumed rather than passed through.
        fragmentAddAssignmentBinding?.clToolBar?.setOnClickListener(null)

        fragmentAddAssignmentBinding?.ivBack?.setOnClickListener { activity?.onBackPressed() }
        initPhotoAdapter()

        fragmentAddAssignmentBinding?.llExpirationDate?.setOnClickListener {
            showDatePicker()
        }

        fragmentAddAssignmentBinding?.llAddPictures?.setOnClickListener {
            showDialogSourceImage()
        }

        // Wraps customFields. Later clear-and-refill passes on that list are shown by calling
        // notifyDataSetChanged.
        customFieldsAdapter = CustomFieldsAdapter(customFields)
        context?.let {
            val wrapContentLinearLayoutManager = WrapContentLinearLayoutManager(it)
            fragmentAddAssignmentBinding?.rvCustomFields?.adapter = customFieldsAdapter
            fragmentAddAssignmentBinding?.rvCustomFields?.layoutManager = wrapContentLinearLayoutManager
            fragmentAddAssignmentBinding?.rvCustomFields?.isNestedScrollingEnabled = false
        }

        if(!isEdit){
            loadInfoUser()
        }
    }


    /**
     * The observer is registered before the request is made. A failure shows its message as a
     * toast, a success is passed to setDetails, and any other Result state is ignored.
     */
    fun getDetails() {
        assignmentsViewModel.getGetAssignmentDataDetails().observe(viewLifecycleOwner)
        { resultResponse ->
            when (resultResponse) {
                is Result.Failure -> {
                    resultResponse.exception.message?.let { toast(it) }
                }
                is Result.Success -> {
                    val assignmentDetails: AssignmentDetailResponse? = resultResponse.data
                    setDetails(assignmentDetails)
                }
                else -> {}
            }
        }

        serviceId?.let { assignmentsViewModel.getAssignmentDetail(it) }
    }

    fun setDetails(assignmentDetails: AssignmentDetailResponse?) {
        // Kept so that editAssignment can read the category, resident and unit ids from it instead
        // of from the arguments.
        this.assignmentDetailsResponse = assignmentDetails;

        assignmentDetails?.images?.let {
            // Both names are set to the same list object. editAssignment builds its existing-image
            // entries from imagesOnService.
            imagesOnService = it
            workingImageList = it
        }

        fragmentAddAssignmentBinding?.tvUserName?.text = assignmentDetails?.getUserName()
        context?.let {
            ViewUtil.loadAvatarImage(
                assignmentDetails?.author?.profile_img,
                assignmentDetails?.author?.firstname?.take(1) + "" + assignmentDetails?.author?.lastname?.take(1),
                fragmentAddAssignmentBinding?.ivAvatar, it, fragmentAddAssignmentBinding?.progressBarAvatar
            )
        }

        // Cleared first so that a repeated details delivery does not append duplicates.
        filePath.clear()
        photoListSmallUri.clear()
        assignmentDetails?.images?.let { servicePhotoList ->
            for (photo in servicePhotoList) {
                // The relative url is stored here. editAssignment later serializes the entries of
                // filePath as new images.
                filePath.add(photo.url)

                // Each photo is loaded from baseUrl plus its url at 200dp square. Entries are
                // appended to photoListSmallUri as each callback fires, not in server order.
                ImageLoader.loadBitmapWithListener(baseUrl + photo.url,
                    resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                    resources.getDimensionPixelSize(R.dimen.dimen_200dp), true,
                    object : OnBitmapLoadListener {
                        override fun onBitmapSuccess(resource: Bitmap) {
                            // When the fragment has no context, no Uri is added for this photo,
                            // but the adapter is still notified.
                            getContext()?.let {
                                photoListSmallUri.add(
                                    ViewUtil.getImageUri(
                                        it, ViewUtil.getResizedBitmap(
                                            resource,
                                            resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                                            resources.getDimensionPixelSize(R.dimen.dimen_200dp)
                                        )
                                    )
                                )
                            }
                            // adapterPhoto is nullable, so no refresh happens before
                            // initPhotoAdapter has created it.
                            adapterPhoto?.notifyDataSetChanged()
                        }
                    })
            }
        }


        fragmentAddAssignmentBinding?.etDescription?.setText(assignmentDetails?.description)
        fragmentAddAssignmentBinding?.tvExpirationDate?.text = assignmentDetails?.expirationDate?.let {
            // Converts the server's ISO timestamp to the MMM d, yyyy display pattern.
            TimeUtil.convertFormatToFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "MMM d, yyyy", it)
        }

        // The raw server string is kept, so the edit request sends it back unchanged unless the
        // picker replaces it.
        assignmentDetails?.expirationDate?.let { date ->
            expirationDate = date
        }


        // Fields are rebuilt on each details delivery.
        customFields.clear()
        assignmentDetails?.assignmentCustomFields?.let {
            for (assignmentCustomField in it) {
                val customField = CustomField()
                customField.value = assignmentCustomField.value
                customField.name = assignmentCustomField.name
                customField.isRequired = assignmentCustomField.isRequired
                customFields.add(customField)
            }
        }
        customFieldsAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds the create request from the form, the fragment arguments and dataManager. The
     * required-field check can return early, leaving the button re-enabled, nothing sent and no
     * observer registered.
     */
    fun addAssignment() {
        val addAssignmentsRequest = AddAssignmentsRequest()
        addAssignmentsRequest.description = fragmentAddAssignmentBinding?.etDescription?.text.toString()
        addAssignmentsRequest.expirationDate = expirationDate
        addAssignmentsRequest.categoryId = categoryId
        // The string user type is converted to Int. toInt throws NumberFormatException for a
        // non-numeric value.
        addAssignmentsRequest.userTypeId = dataManager.userType?.toInt()
        addAssignmentsRequest.residentId = residentId
        addAssignmentsRequest.isApp = true
        addAssignmentsRequest.usersId = dataManager?.userId
        addAssignmentsRequest.unitsId = unitIdExtra
        addAssignmentsRequest.propertyId = dataManager.propertyId

        addAssignmentsRequest.customFields = ArrayList()

        for (customField in customFields) {

            // Only an empty string counts as missing; a null value passes. The first required
            // field that is empty ends the method, and its name appears in the snackbar.
            if(customField.isRequired){
                if(customField.value?.isEmpty() == true){
                    ViewUtil.setClickableButton(fragmentAddAssignmentBinding?.tvDone, true)
                    SnackbarUtil.displayProgressSnackbar(fragmentAddAssignmentBinding?.root,
                        resources.getString(R.string.assignment_fill_specific_field, customField.name), Snackbar.LENGTH_SHORT)
                    return
                }
            }
            // Each field is copied into a new object, so the request holds its own CustomField
            // instances rather than the ones shown in the list.
            val cf = CustomField()
            cf.value = customField.value
            cf.name = customField.name
            cf.isRequired = customField.isRequired
            addAssignmentsRequest!!.customFields?.add(cf)
        }

        // The request keeps a reference to this same list object, so entries added later in the
        // coroutine are part of what gets sent.
        val imagesList = ArrayList<AddAssignmentsRequest.Image>()
        addAssignmentsRequest!!.images = imagesList
        // The coroutine fills imagesList and then sends the request, so the upload carries every
        // serialized image.
        lifecycleScope.launch {
            // If the fragment has no context, no images are added, but the request is still sent.
            getContext()?.let { context ->
                val imagesSend: List<String> =
                    ViewUtil.prepareSerializedBitmaps(
                        photoListUri, context, activity as BaseActivity)
                for (image in imagesSend) {
                    imagesList.add(AddAssignmentsRequest.Image(image))
                }
            }
            addAssignmentsViewModel.addAssignment(addAssignmentsRequest!!)
        }

        // Observers from an earlier submit are removed so only one reacts to each result.
        addAssignmentsViewModel.getAddAssignmentLiveData().removeObservers(viewLifecycleOwner)
        // Loading shows progress. Failure shows a toast, hides progress and re-enables Done.
        // Success leaves Done disabled, because leaving the screen is handled by showDialogAlert.
        addAssignmentsViewModel.getAddAssignmentLiveData().observe(viewLifecycleOwner)
        { addAssignmentResponseResult ->
            when (addAssignmentResponseResult) {
                Result.Loading -> {
                    showProgress()
                }
                is Result.Failure -> {
                    addAssignmentResponseResult.exception.message?.let { toast(it) }
                    hideProgress()
                    ViewUtil.setClickableButton(fragmentAddAssignmentBinding?.tvDone, true)
                }
                is Result.Success -> {
                    val id = addAssignmentResponseResult.data.id
                    val message = addAssignmentResponseResult.data.message
                    showDialogAlert(
                        message,
                        resources.getString(R.string.common_alert),
                        id
                    )
                    hideProgress()
                }
                else -> {

                }
            }
        }
    }

    /**
     * Checks required fields before building the rest of the request. The category, resident and
     * unit ids come from the loaded details, so they are null if details never arrived.
     */
    private fun editAssignment() {

        val editAssignmentsRequest = EditAssignmentsRequest()

        editAssignmentsRequest.customFields = ArrayList()

        for (customField in customFields) {

            if(customField.isRequired){
                if(customField.value?.isEmpty() == true){
                    ViewUtil.setClickableButton(fragmentAddAssignmentBinding?.tvDone, true)
                    SnackbarUtil.displayProgressSnackbar(fragmentAddAssignmentBinding?.root,
                        resources.getString(R.string.assignment_fill_specific_field, customField.name), Snackbar.LENGTH_SHORT)
                    return
                }
            }
            val cf = CustomField()
            cf.value = customField.value
            cf.name = customField.name
            cf.isRequired = customField.isRequired
            editAssignmentsRequest!!.customFields?.add(cf)
        }

        editAssignmentsRequest.description = fragmentAddAssignmentBinding?.etDescription?.text.toString()
        editAssignmentsRequest.expirationDate = expirationDate
        editAssignmentsRequest.categoryId = assignmentDetailsResponse?.assignmentCategory?.id
        editAssignmentsRequest.userTypeId = dataManager.userType?.toInt()
        editAssignmentsRequest.residentId = assignmentDetailsResponse?.resident?.id
        editAssignmentsRequest.app = true
        editAssignmentsRequest.usersId = dataManager?.userId
        editAssignmentsRequest.unitsId = assignmentDetailsResponse?.unitsId
        editAssignmentsRequest.propertyId = dataManager.propertyId
        editAssignmentsRequest.assignmentId = serviceId

        val imagesList: ArrayList<NewImage> = ArrayList<NewImage>()

        // Every photo already on the server is sent back as a copy. isDeleted is true when its id
        // is in deletedImages and null otherwise, never false.
        for (newImage in imagesOnService) {
            val image = NewImage()
            image.description = newImage.description
            image.extension = newImage.extension
            image.filePath = newImage.filePath
            image.id = newImage.id
            image.isNew = newImage.isNew
            image.isProfile = newImage.isProfile
            image.status = newImage.status
            image.url = newImage.url
            image.isDeleted = if(deletedImages.contains(newImage.id)) true else null
            imagesList.add(image)
        }

        editAssignmentsRequest.images = imagesList

        // The deleted ids are sent twice: as flags on the matching images and as this separate
        // list.
        editAssignmentsRequest.deletedImages = deletedImages

        // As in addAssignment, new photos are appended to imagesList inside a coroutine that
        // sends the request once these entries exist.
        lifecycleScope.launch {
            getContext()?.let {
                // Serializes from filePath, which setDetails filled with server urls. Each result
                // is added as a new image with a null id and isNew set to true.
                val imagesSend: List<String> = ViewUtil.prepareSerializedBitmapsFromPaths(it, filePath, activity as BaseActivity)
                for (s in imagesSend) {
                    val newImage = NewImage()
                    newImage.id = null
                    newImage.isNew = true
                    newImage.isDeleted = null
                    newImage.url = s
                    imagesList.add(newImage)
                }
            }
            addAssignmentsViewModel.editAssignment(editAssignmentsRequest!!)
        }

        addAssignmentsViewModel.getEditAssignmentLiveData().removeObservers(viewLifecycleOwner)
        // Same handling as in addAssignment, except that Done is re-enabled before the failure
        // toast is shown.
        addAssignmentsViewModel.getEditAssignmentLiveData().observe(viewLifecycleOwner)
        { result ->
            when (result) {
                Result.Loading -> {
                    showProgress()
                }
                is Result.Failure -> {
                    ViewUtil.setClickableButton(fragmentAddAssignmentBinding?.tvDone, true)
                    result.exception.message?.let { toast(it) }
                    hideProgress()
                }
                is Result.Success -> {
                    val id = result.data.id
                    val message = result.data.message
                    showDialogAlert(
                        message,
                        resources.getString(R.string.common_alert),
                        id)
                    hideProgress()
                }
                else -> {

                }
            }
        }
    }

    /**
     * When alertText is null the method returns at once, so no id is handed back and the screen
     * stays open. Any exception thrown while showing the snackbar is caught and dropped.
     */
    fun showDialogAlert(alertText: String?, title: String, id: String) {
        if (alertText == null) return
        try {
            context?.let {
                fragmentAddAssignmentBinding?.let { it1 ->
                    SnackbarUtil.displaySnackbarShortWithListener(it, it1.root, alertText,
                        object : SnackbarUtil.OnSnackbarDismissListener {
                            override fun onSnackbarDismissed() {
                                // Edit mode reports to setAssignmentEditedDetailsId and create
                                // mode to setAssignmentCreatedId, so the previous screen can tell
                                // the two outcomes apart.
                                if(isEdit){
                                    assignmentsViewModel.setAssignmentEditedDetailsId(id)
                                } else {

                                    assignmentsViewModel.setAssignmentCreatedId(id)
                                }
                                activity?.onBackPressed()
                            }
                        })
                }
            }
        } catch (ignored: Exception) {
        }
    }


    private fun showDatePicker() {
        // The picker's month is zero-based, hence month + 1. The chosen day is parsed as midnight
        // in the property's time zone and then formatted in UTC. For a property at UTC+2, this
        // gives 22:00:00.000Z on the previous calendar day.
        val callback = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            val outputFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
            val inputFormat = SimpleDateFormat("dd/MM/yyyy", LocaleHelper.getAppLocale())
            inputFormat.timeZone = TimeZone.getTimeZone(dataManager.propertyTimezone) // property time zone for the picked date
            var date: Date? = null
            date = inputFormat.parse("${dayOfMonth.toString()}/${month + 1}/$year")
            outputFormat.timeZone = TimeZone.getTimeZone("UTC")
            val output = date?.let { outputFormat.format(it) }
            output?.let { expirationDate = it }
            // The label is built from the picked day, month and year directly, not from the UTC
            // string, so it shows the day the user chose.
            fragmentAddAssignmentBinding?.tvExpirationDate?.text = TimeUtil.convertFormatToFormat("dd/MM/yyyy", "MMM d, yyyy",
                "${dayOfMonth.toString()}/${month + 1}/$year")
        }

        // The picker opens on today, or on the stored date when one exists. The stored date is
        // read by DateUtils with the yyyy-MM-dd pattern.
        val cal = Calendar.getInstance()
        if (expirationDate.isNotEmpty()) {
            cal.time = DateUtils.getDateByFormat("yyyy-MM-dd", expirationDate)
        }
        val dpd = DatePickerDialog.newInstance(callback, cal[Calendar.YEAR], cal[Calendar.MONTH],
                cal[Calendar.DAY_OF_MONTH]
        )
        dpd.locale = LocaleHelper.getAppLocale()
        dpd.setCancelText(resources.getString(R.string.common_cancel))
        dpd.setOkText(resources.getString(R.string.common_ok))
        context?.let {
            dpd.setAccentColor(ContextCompat.getColor(it, R.color.colorAccent))
        }
        // The minimum is the current moment, so days before today cannot be chosen.
        dpd.minDate = Calendar.getInstance()
        dpd.show(childFragmentManager, "Datepickerdialog")
    }


    companion object {
        @JvmStatic
        fun newInstance(args: Bundle): AddAssignmentFragment {
            val fragment = AddAssignmentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
