/*
 * Runs the first sign-up step: the user picks a property from a server-loaded autocomplete list,
 * then a unit number from a list loaded for that property, and Next passes both ids to the second
 * step. getProperties fills parallel name and id lists and the property adapter. Picking a
 * property, or having the only one preselected, goes through populatePropertyField, which either
 * refuses it or stores propertyId and calls getUnitForProperty to fill the unit lists and adapter.
 * Text watchers clear propertyId and unitId on edits, so only a picked suggestion counts. Rx
 * validators on the raw text drive the field icons and how the Next button looks.
 */
package com.garlero.riseliving.ui.common.signupStepOne

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.PropertiesRequest
import com.garlero.riseliving.models.staff.PropertiesResponse
import com.garlero.riseliving.models.staff.UnitsListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivityWithBackground
import com.garlero.riseliving.ui.common.signupStepTwo.SignUpStepTwoActivity
import com.garlero.riseliving.utils.BaseUtil

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_sign_up_step_one.*

import org.jetbrains.anko.alert

import retrofit2.Call

class SignUpStepOneActivity : BaseActivityWithBackground() {

    @Inject
    lateinit var serverAPI: ServerAPI
    /**
     * Holds the latest combined result of both field validators. It stays false until each field
     * has changed at least once, because of skip(1) and combineLatest.
     */
    var isAllValid = false
    private var propertiesRequest: PropertiesRequest = PropertiesRequest()
    var propertyListName: ArrayList<String> = ArrayList()
    /**
     * Filled together with propertyListName in getProperties. The click handler looks up one index
     * in both lists and in propertyList.
     */
    var propertyListId: ArrayList<String> = ArrayList()
    var propertyList: ArrayList<PropertiesResponse.Result> = ArrayList()
    /**
     * Starts as an empty Result and is reset to one on any property edit, so populatePropertyField
     * reads null flags unless a real entry was picked.
     */
    var selectedProperty = PropertiesResponse.Result()

    /**
     * Both short lists are subsets of unitListNumber and are rebuilt on each unit response. The
     * unit watcher uses them to narrow suggestions.
     */
    var twoCharUnitNumbers: ArrayList<String> = ArrayList()
    var oneCharUnitNumbers: ArrayList<String> = ArrayList()
    /**
     * Number and id are appended as a pair, so the same index finds a unit's id from its number.
     */
    var unitListNumber: ArrayList<String> = ArrayList()
    var unitListId: ArrayList<String> = ArrayList()
    /**
     * An empty string means no valid pick. The Next click checks both ids before starting step
     * two.
     */
    var propertyId: String = ""
    var unitId: String = ""

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.signUpStepOne)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_step_one)
        // Assigns the field straight from the app component rather than through an injection call
        // in this class.
        serverAPI = App.appComponent.getServerAPI()
        initUi()


        /*Property list API call*/
        getProperties()

        // Clears unitId on every edit, so typed text that matches a unit still needs a suggestion
        // click before Next accepts it.
        etUnitNumber.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                unitId=""
                // The field length decides. A one-character entry that equals a one-character unit
                // number narrows suggestions to those units with threshold 1, and likewise for two
                // characters with threshold 2. Otherwise the full list is shown with threshold
                // 3.
                if (s.length == 1 && oneCharUnitNumbers.any {
                        it.equals(
                            etUnitNumber.text.toString(),
                            ignoreCase = true
                        )
                    }) {
                    updateArrayAdapter(1, oneCharUnitNumbers)
                } else if (s.length == 2 && twoCharUnitNumbers.any {
                        it.equals(
                            etUnitNumber.text.toString(),
                            ignoreCase = true
                        )
                    }) {
                    updateArrayAdapter(2, twoCharUnitNumbers)
                } else {
                    // Example with units "1", "2", "10" and "101": typing "1" shows ["1","2"] at
                    // threshold 1. Typing "10" shows ["10"] at threshold 2. Typing "5" matches no
                    // short unit, so the full list is used at threshold 3 and no dropdown appears
                    // until three characters are typed.
                    updateArrayAdapter(3, unitListNumber)
                }

            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        })

        // Maps the shown name back to its position by text. Example: names ["A","B"] and a click
        // on "B" give index 1, which picks propertyList[1] and propertyListId[1]. With duplicate
        // names, indexOf returns the first one.
        etProperty.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val name = parent.getItemAtPosition(position) as String
            val index = propertyListName.indexOf(name)
            selectedProperty = propertyList[index]
            populatePropertyField(propertyListId[index])
        }
        // Finds the id by the field's text at click time. A duplicate unit number resolves to its
        // first occurrence.
        etUnitNumber.onItemClickListener = AdapterView.OnItemClickListener { _, _, _, _ ->
            unitId = unitListId[unitListNumber.indexOf(etUnitNumber.text.toString())]
        }
        adjustUIForTargets()
        changeBackground(mainLayout)

    }

    /**
     * Applies the screen background whenever a layout is set, in addition to the explicit call in
     * onCreate.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        /** To implement background for the current screen */
        changeBackground(mainLayout)
    }

    /**
     * Runs for any returning request, including 1022 from step two. The screen closes only when
     * isActive() returns exactly true, so null or false keeps it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (dataManager.isActive() == true) {
            finish()
        }
    }

    override fun initUi() {
        /* Back button click*/
        ivBack.setOnClickListener { onBackPressed() }

        /* Next button click */
        btnNext.isActivated = false
        // An alpha of 50 out of 255 dims the button. The click handler still runs and shows the
        // field-validator alert while isAllValid is false.
        btnNext.background.alpha = 50
        btnNext.setOnClickListener {
            // The checks run in order: field text first, then a picked property, then a picked
            // unit. Each failure shows its own alert and stops there.
            if (isAllValid) {
                if (propertyId.isNotEmpty()){

                    if (unitId.isNotEmpty()){
                        val intent = Intent(applicationContext, SignUpStepTwoActivity::class.java)
                        intent.putExtra("propertyId", propertyId)
                        intent.putExtra("unitId", unitId)
                        startActivityForResult(intent, 1022)

                    }
                    else {
                        showDialogAlert(
                            resources.getString(R.string.invalid_unit),
                            resources.getString(R.string.common_alert)
                        )
                    }

                }
                else {
                    showDialogAlert(
                        resources.getString(R.string.invalid_property),
                        resources.getString(R.string.common_alert)
                    )
                }

            }
            else {

                showDialogAlert(
                    resources.getString(R.string.common_field_validator),
                    resources.getString(R.string.common_alert)
                )
            }

        }

        /* Observable for new property name */
        val propertyNameValidator = RxTextView.textChanges(etProperty).skip(1).map {
            it.length >= 2
        }

        // Any non-empty unit text passes. Whether it is a real unit is decided by unitId, not
        // here.
        val unitNameValidator = RxTextView.textChanges(etUnitNumber).skip(1).map {
            it.isNotEmpty()
        }

        // Each subscribe here starts its own stream of text changes, separate from the one
        // combineLatest uses below.
        val initialPropertyValidation = propertyNameValidator.subscribe {
            changeValidationErrorViews(
                it,
                ivPropertyStatusIcon,
                vPropertyLine,
                tvPropertyError
            )
        }

        val initialUnitValidation = unitNameValidator.subscribe {


            changeValidationErrorViews(
                it,
                ivUnitNumberStatusIcon,
                vUnitNumberLine,
                tvUnitNumberError
            )
        }

        // combineLatest emits only after both validators have emitted once. It then emits on every
        // change of either field.
        val observableValid = Observable.combineLatest(
            propertyNameValidator,
            unitNameValidator,
            BiFunction<Boolean, Boolean, Boolean> { t1, t2 -> t1 && t2 })
        // Errors are ignored, so the button keeps its last look if the stream fails.
        rxAddSubscription(observableValid.subscribeWith(object : DisposableObserver<Boolean>() {
            override fun onComplete() {}
            override fun onNext(isValid: Boolean) {
                isAllValid = isValid
                if (isAllValid) {
                    btnNext.isActivated = true
                    btnNext.background.alpha = 255
                } else {
                    btnNext.isActivated = false
                    btnNext.background.alpha = 50
                }
            }

            override fun onError(t: Throwable) {
            }
        }))

        // These two subscriptions are handed to rxAddSubscription like the combined one.
        rxAddSubscription(initialPropertyValidation)
        rxAddSubscription(initialUnitValidation)
        setBackGround()
    }

    /**
     * Any property edit drops the chosen property and restores the write-your-property hint. A
     * pick from the list sets them again through the item click handler.
     */
    private fun setPropertyTextChangeListener() {
        etProperty.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                propertyId = ""
                selectedProperty = PropertiesResponse.Result()
                tilPropertyNameWrapper.hint = resources.getString(R.string.write_your_property)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    /**
     * Properties flagged as integrated are refused: the message is shown and propertyId stays
     * empty, so Next reports an invalid property. A null or false flag takes the accepting path.
     */
    private fun populatePropertyField(selectedPropertyId: String) {
        if (selectedProperty.isUserIntegratedProperty != null
            && selectedProperty.isUserIntegratedProperty == true
        ) {
            hideKeyboard(etProperty)
            var customMsg = selectedProperty.signUpIntegrationCustomMessage
            // Uses the server's custom message if it has one, otherwise the generic
            // integrated-property text.
            if (customMsg == null) {
                customMsg = resources.getString(R.string.integrated_property_msg)
            }
            showDialogAlert(customMsg!!)
            propertyId = ""
            tilPropertyNameWrapper.hint = resources.getString(R.string.write_your_property)
        } else {
            propertyId = selectedPropertyId
            unitId = ""
            // Clearing the unit text also fires the unit watcher, which resets unitId and swaps
            // the unit adapter's contents.
            etUnitNumber.text.clear()
            getUnitForProperty(propertyId)
            tilPropertyNameWrapper.hint = resources.getString(R.string.property_name)
        }
    }

    /**
     * Always makes the icon visible. Valid input gets a green line, a white done icon and hidden
     * error text. Invalid input gets a red line, a red close icon and shown error text.
     */
    private fun changeValidationErrorViews(
        valid: Boolean,
        ivStatusIcon: ImageView,
        vBottomLine: View,
        tvError: TextView
    ) {
        ivStatusIcon.visible()
        if (valid) {
            vBottomLine.setBackgroundColor(
                ContextCompat.getColor(
                    this@SignUpStepOneActivity,
                    android.R.color.holo_green_dark
                )
            )
            tvError.gone()
            ivStatusIcon.setImageResource(R.drawable.vector_ic_done)
            ivStatusIcon.setColorFilter(
                ContextCompat.getColor(
                    this@SignUpStepOneActivity,
                    android.R.color.white
                )
            )
        } else {
            vBottomLine.setBackgroundColor(
                ContextCompat.getColor(
                    this@SignUpStepOneActivity,
                    android.R.color.holo_red_dark
                )
            )
            tvError.visible()
            ivStatusIcon.setImageResource(R.drawable.ic_close_white)
            ivStatusIcon.setColorFilter(
                ContextCompat.getColor(
                    this@SignUpStepOneActivity,
                    android.R.color.holo_red_dark
                )
            )
        }
    }

    /**
     * Runs once from onCreate. It shows progress until a response or failure arrives. Names and
     * ids are appended, not replaced, to the lists.
     */
    private fun getProperties() {
        showProgress()
        propertiesRequest.bundleIdentifier = BaseUtil.bundleIdentifier
        val call = serverAPI.getProperties(propertiesRequest)
        ApiHelper.enqueueWithRetry(
            call,
            object : OnCallbackListener<PropertiesResponse> {
                override fun onResponse(response: PropertiesResponse?) {
                    hideProgress()
                    // Only code 200 counts as success. Any other code, or a null response, shows
                    // the generic error and skips adding the property watcher.
                    if (response?.code == 200) {
                        response.result?.let {
                            propertyList = it as ArrayList<PropertiesResponse.Result>
                            for (property in propertyList) {
                                property.name?.let {
                                    propertyListName.add(it)
                                }
                                property.id?.let { propertyListId.add(it) }
                            }
                        }

                        val adapter = ArrayAdapter(
                            applicationContext,
                            R.layout.simple_list_item_1_black,
                            propertyListName
                        )
                        etProperty.setAdapter(adapter)
                        // A single property is preselected and locked
                        if (propertyListId.size == 1) {
                            selectedProperty = propertyList[0]
                            etProperty.setText(propertyListName[0])
                            hideKeyboard(etProperty)
                            tilPropertyNameWrapper.isClickable = false
                            etProperty.inputType = InputType.TYPE_NULL
                            etProperty.isCursorVisible = false
                            etProperty.keyListener = null
                            etProperty.isFocusable = false
                            // Sends the sole property through the same path as a click, so an
                            // integrated sole property is still refused and its units are not
                            // loaded.
                            populatePropertyField(propertyListId[0])
                        }
                        // Added only after the preselection. Otherwise setText above would fire
                        // the watcher and reset selectedProperty before populatePropertyField
                        // reads it.
                        setPropertyTextChangeListener()

                    } else {
                        showDialogAlert(
                            getString(R.string.common_unexpected_error),
                            getString(R.string.common_alert)
                        )
                    }
                }

                override fun onFailure(
                    call: Call<PropertiesResponse>,
                    error: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    hideProgress()
                    // Shows the error model's message, which may be null, under the common alert
                    // title.
                    showDialogAlert(error?.msg, getString(R.string.common_alert))
                }

            })

    }


    /**
     * Shows no progress indicator, unlike getProperties. Each call replaces the unit data for the
     * new property.
     */
    private fun getUnitForProperty(propertyId: String) {
        val call = serverAPI.getUnitList(propertyId, true)
        ApiHelper.enqueueWithRetry(call,
            object : OnCallbackListener<UnitsListResponse> {
                override fun onResponse(response: UnitsListResponse?) {
                    // The lists are rebuilt on every response, so switching property drops the
                    // previous property's units. On failure the lists are emptied as well.
                    unitListNumber.clear()
                    unitListId.clear()
                    val unitlist = response?.result
                    // A null result clears the lists but leaves the one- and two-character lists
                    // and the current adapter as they were.
                    if (unitlist != null) {
                        for (unit in unitlist) {
                            // A unit is kept only when both number and id are present, which keeps
                            // the two lists aligned.
                            unit.unitNumber?.let { number -> unit.id?.let { id -> unitListNumber.add(number); unitListId.add(id) } }
                        }


                        // Filter the unit numbers that are one character long
                        oneCharUnitNumbers =
                            unitListNumber.filter { it.length == 1 }.toCollection(ArrayList())

                        // Filter the unit numbers that are two characters long
                        twoCharUnitNumbers =
                            unitListNumber.filter { it.length == 2 }.toCollection(ArrayList())

                        // Gets a copy because an ArrayAdapter works on the list it is given.
                        // updateArrayAdapter's clear() would otherwise empty unitListNumber
                        // itself.
                        val autoCompleteUnitListAdapter = ArrayAdapter(
                            this@SignUpStepOneActivity.applicationContext,
                            R.layout.simple_list_item_1_black,
                            unitListNumber.clone() as ArrayList<String>
                        )
                        etUnitNumber.setAdapter(autoCompleteUnitListAdapter)
                    } else {
                        showDialogAlert(
                            getString(R.string.common_unexpected_error),
                            getString(R.string.common_alert)
                        )
                    }
                }

                override fun onFailure(
                    call: Call<UnitsListResponse>,
                    error: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    // Empties all unit data and removes the adapter. updateArrayAdapter then does
                    // nothing until a later successful load.
                    unitListNumber.clear()
                    unitListId.clear()
                    oneCharUnitNumbers.clear()
                    twoCharUnitNumbers.clear()
                    // The cast gives null a concrete type that the generic setAdapter accepts.
                    etUnitNumber.setAdapter(null as ArrayAdapter<String>?)
                    showDialogAlert(error?.msg, getString(R.string.common_alert))
                }
            })
    }

    /**
     * Sets white text and whiteActive hints on both fields.
     */
    private fun adjustUIForTargets() {
        etProperty.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
        etProperty.setHintTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.whiteActive
            )
        )
        etUnitNumber.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
        etUnitNumber.setHintTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.whiteActive
            )
        )
    }

    /**
     * Shows a dialog with an empty title and one OK button. Any exception while building or
     * showing it is caught and ignored, so no dialog appears in that case.
     */
    fun showDialogAlert(alertText: String) {
        try {
            alert(alertText, "") {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Replaces the current adapter's items in place with a copy of the given list, then sets how
     * many characters trigger the dropdown. With no adapter set, nothing changes, including the
     * threshold.
     */
    fun updateArrayAdapter(threshold: Int, list: ArrayList<String>) {
        val adapter = etUnitNumber.adapter
        if (adapter != null) {
            (adapter as ArrayAdapter<String>).apply {
                clear()
                addAll(list.clone() as ArrayList<String>)
                notifyDataSetChanged()
            }
            etUnitNumber.threshold = threshold
        }
    }



}
