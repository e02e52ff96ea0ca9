/*
 * Each request takes the caller's CompositeDisposable. Model.getList takes the same page and
 * search arguments as the presenter's, plus a BaseStaffListModel.OnLoadListListener, so a page
 * comes back by callback rather than as a return value. Results reach the screen through
 * View.showList, or through showMessage, handleError and hideProgress, and removeItem takes the id
 * of a row to drop.
 */
package com.garlero.riseliving.ui.base.baseLists.staff

import com.garlero.riseliving.ui.base.mvp.MvpPresenter
import com.garlero.riseliving.ui.base.mvp.MvpView

import io.reactivex.disposables.CompositeDisposable

/**
 * Contract between the staff service lists (activities, valet, visitors), their presenter and
 * the model that loads the pages.
 */
interface BaseStaffListContract {

    interface View : MvpView {
        /**
         * A null list carries only the total count; a count of -1 marks a list read from the
         * local cache.
         */
        fun showList(list: List<*>?, count: Int?)
        fun showMessage(message: String)
        fun removeItem(id: String?)
        fun hideProgress()
        fun handleError()
    }

    interface Presenter : MvpPresenter<View> {
        fun getList(
            isRequestWithSearch: Boolean,
            serviceCategoryId: String,
            numberOfPages: Int,
            searchData: SearchData,
            compositeDisposable: CompositeDisposable
        )

        /**
         * Takes the package id and whether it was signed for.
         */
        fun markPickUpPackage(id: String?, isSigned: Boolean, compositeDisposable: CompositeDisposable)
    }

    interface Model {
        fun getList(
            isRequestWithSearch: Boolean,
            serviceCategoryId: String,
            numberOfPages: Int,
            searchData: SearchData,
            compositeDisposable: CompositeDisposable,
            listener: BaseStaffListModel.OnLoadListListener
        )
    }
}
