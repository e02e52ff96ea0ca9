/*
 * Connects the staff list view to BaseStaffListModel. Each presenter call is forwarded to the
 * model with an anonymous listener that turns the model's callbacks into view calls. Every view
 * call goes through getView(), so results that arrive while no view is attached are skipped.
 */
package com.garlero.riseliving.ui.base.baseLists.staff

import com.garlero.riseliving.models.common.NotificationsStaffItem
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.ui.base.mvp.PresenterBase
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm

import timber.log.Timber

open class BaseStaffListsPresenter(val serviceCategoryId: String, val dbHelper: DBHelper,
                                   val mRealm: Realm,
                                   val dataManager: DataManager) : PresenterBase<BaseStaffListContract.View>(),
        BaseStaffListContract.Presenter {
    /**
     * Built from the same DBHelper, Realm and DataManager that the presenter receives.
     */
    var model: BaseStaffListModel = BaseStaffListModel(dbHelper, mRealm, dataManager)
    private var mServiceCategoryId: String = ""


    init {
        // The constructor's category ID is kept in mServiceCategoryId, but getList uses the ID
        // passed to it instead.
        mServiceCategoryId = serviceCategoryId
    }

    override fun viewIsReady() {
        //do nothing
    }

    override fun getList(isRequestWithSearch: Boolean, serviceCategoryId: String, numberOfPages: Int,
                         searchData: SearchData, compositeDisposable: CompositeDisposable)
    {
        // Both success callbacks go to the same showList, whose list is null when only the count
        // is new.
        model.getList(isRequestWithSearch, serviceCategoryId, numberOfPages, searchData, compositeDisposable, object : BaseStaffListModel.OnLoadListListener {
            override fun onLoadNotificationsStaffItemListSuccess(list: ArrayList<NotificationsStaffItem>?, count: Int?) {
                Timber.d("onLoadNotificationsStaffItemListSuccess")
                getView()?.showList(list, count)
            }

            override fun onLoadActivityListSuccess(list: ArrayList<ActivityItem>?, count: Int?) {
                Timber.d("onLoadActivityListSuccess")
                getView()?.showList(list, count)
            }

            override fun onLoadListError(error: String?) {
                // A null error, which the model sends when the activity listener throws, falls
                // back to the view's handleError.
                if(error != null){
                    getView()?.showMessage(error)
                }else getView()?.handleError()
            }

            override fun handleError() {
                getView()?.handleError()
            }
        })
    }

    override fun markPickUpPackage(id: String?, isSigned:Boolean, compositeDisposable: CompositeDisposable) {
        // The view hears only of success: it removes the item by id and hides the progress
        // indicator. The model calls nothing on failure.
        model.markPickUpPackage(id, isSigned, object : OnPackagesPresenterListener{
            override fun markPickUpPackageSuccessful() {
                getView()?.removeItem(id)
                getView()?.hideProgress()
            }
        })
    }

    interface OnPackagesPresenterListener {
        fun markPickUpPackageSuccessful()

    }
}
