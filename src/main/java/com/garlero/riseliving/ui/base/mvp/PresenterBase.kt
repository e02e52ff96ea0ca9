/*
 * Presenter base that keeps the attached view privately; detachView clears it, so isViewAttached
 * turns false and getView returns null.
 */
package com.garlero.riseliving.ui.base.mvp

abstract class PresenterBase<T : MvpView> : MvpPresenter<T> {
    private var view: T? = null


    protected val isViewAttached: Boolean get() = view != null


    fun getView(): T? {
        return view
    }

    override fun attachView(mvpView: T) {
        view = mvpView
    }

    override fun detachView() {
        view = null
    }

    override fun destroy() {}

}
