/*
 * Declares the MVP contract: every view exposes its contexts, and a presenter is typed to one view
 * interface. FragmentView and ActivityView each extend MvpView with navigation and UI helpers. A
 * presenter receives its view through attachView and drops it through detachView.
 */
package com.garlero.riseliving.ui.base.mvp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

interface BaseContract {


    interface MvpView {
        fun getContext(): Context
        fun getApplicationContext(): Context
    }

    interface FragmentView : MvpView {
        fun replaceFragment(f: Fragment)

        fun replaceFragment(f: Fragment, tag: String)

        fun addFragment(f: Fragment)

        fun startActivity(intent: Intent)

        fun startActivityForResult(intent: Intent, requestCode: Int)

        fun hideKeyboard()

        fun getApplication(): Application

        fun getArguments(): Bundle?
        fun showDialogAlert(alertText: String, title: String)

        fun isViewAttached(): Boolean

        fun getActivity(): Activity?

        fun onContentLoadEnd()

        fun handleError()

        /**
         * The click action defaults to null, so callers can show the snackbar without passing a
         * retry handler.
         */
        fun showConnectionErrorSnackbar(onClickSnack: (() -> Unit)? = null)

        fun hideSnack()

        fun onContentLoadStart()
    }

    interface ActivityView : MvpView {
        fun showProgress()
        fun hideProgress()
        fun replaceFragment(f: Fragment)
        fun replaceFragment(f: Fragment, tag: String)
        fun addFragment(f: Fragment)
        /**
         * Unlike FragmentView, this getActivity returns a non-null Activity, and getIntent may
         * return null.
         */
        fun getActivity(): Activity
        fun getIntent(): Intent?
    }


    interface MvpPresenter<V : MvpView> {
        fun attachView(mvpView: V)
        fun viewIsReady()
        fun detachView()
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }
}
