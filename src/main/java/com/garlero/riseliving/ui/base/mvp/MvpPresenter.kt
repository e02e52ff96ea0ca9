/*
 * The calls a presenter receives over its lifetime, typed by the view contract it drives.
 */
package com.garlero.riseliving.ui.base.mvp

/**
 * A presenter should use its view only between attachView and detachView.
 */
interface MvpPresenter<V : MvpView> {
    fun attachView(mvpView: V)
    fun viewIsReady()
    fun detachView()
    fun destroy()
}
