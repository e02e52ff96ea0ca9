/*
 * Presenter base that keeps its view in a public nullable property; attachView sets it, detachView
 * nulls it, and onActivityResult does nothing unless overridden.
 */
package com.garlero.riseliving.ui.base.mvp

import android.content.Intent

abstract class PresenterBaseNew<T : BaseContract.MvpView> : BaseContract.MvpPresenter<T> {
    var view: T? = null


    override fun attachView(mvpView: T) {
        view = mvpView
    }

    override fun detachView() {
        view = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
