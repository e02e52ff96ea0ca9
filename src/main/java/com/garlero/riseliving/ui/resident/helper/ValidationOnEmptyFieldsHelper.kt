/*
 * Tracks whether each required text field is non-empty and reports it in two ways: a live callback
 * as the text changes, and an on-demand check that shows the first invalid field's error. init
 * must run before initRequiredFields. initRequiredFields writes validity back into the shared
 * ValidationFieldItem objects, which checkValidation later reads.
 */
package com.garlero.riseliving.ui.resident.helper

import android.annotation.SuppressLint

import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

/**
 * Validation Helper for validate textView on empty fields
 */
class ValidationOnEmptyFieldsHelper {

    /**
     * The caller supplies this container, so disposing it stops the per-field subscriptions added
     * here.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    private var mValidationFields =
        arrayListOf<ValidationFieldItem>()

    fun init(
        validationFields: ArrayList<ValidationFieldItem>,
        compositeDisposable: CompositeDisposable
    ) {
        mValidationFields = validationFields
        mCompositeDisposable = compositeDisposable
    }

    /**
     * Add text change listener to fields from list of mandatory fields
     * set field's validation state to whether its text is not empty
     */
    @SuppressLint("CheckResult")
    fun initRequiredFields(
        activity: BaseActivity,
        listener: ValidationListener?,
    ) {
        val list: MutableList<Observable<Boolean>> = mutableListOf()

        mValidationFields.forEach {
            // skip(1) drops the value that RxTextView emits on subscription, so a field's validity
            // changes only once its text is edited.
            val changeObservable = RxTextView.textChanges(activity.findViewById(it.idField))
                .skip(1).map { text -> text.isNotEmpty() }

            // The same observable is subscribed here and again through combineLatest, so each
            // field gets two text listeners.
            val subscribeResult = changeObservable.subscribe { isValid ->
                it.isValid = isValid
            }
            list.add(changeObservable)
            mCompositeDisposable?.add(subscribeResult)
        }

        // Emits only after every field has changed at least once, and the value is true when no
        // field's flag is false. For example, with fields A and B, typing in A emits nothing;
        // later clearing B emits false. An empty field list never emits.
        Observable.combineLatest(list) { objects ->
            objects.firstOrNull { !(it as Boolean) } == null
        }.subscribe {
            Timber.d("t $it")
            listener?.onValidationAction(it)
        }
    }

    /**
     * Check if all fields are valid
     * If there are textError display message alert dialog
     */
    fun checkValidation(activity: BaseActivity): Boolean {
        // Takes the first invalid field in list order and shows its textError. If that field has
        // no textError, it still returns false without an alert.
        val flagItem = mValidationFields.firstOrNull { !it.isValid }
        return if (flagItem != null) {
            flagItem.textError?.let {
                activity.showDialogAlert(
                    it,
                    activity.getString(R.string.common_alert)
                )
            }
            false
        } else {
            true
        }
    }

    interface ValidationListener {
        fun onValidationAction(allFieldsValid: Boolean)
    }
}
