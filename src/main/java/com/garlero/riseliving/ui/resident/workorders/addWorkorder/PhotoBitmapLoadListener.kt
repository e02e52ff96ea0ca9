/*
 * Adds each downloaded photo of a stored work order to the activity's photo lists. It hides the
 * progress once every entry in the given list has loaded or failed. The activity shares one
 * instance across all loads.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder

import android.graphics.Bitmap

import com.garlero.riseliving.interfaces.OnBitmapLoadListener
import com.garlero.riseliving.utils.ViewUtil

import io.realm.RealmList

internal class PhotoBitmapLoadListener(private val list: RealmList<*>,
                                     private val activity: AddWorkorderActivity): OnBitmapLoadListener{
    private var failedCount = 0

    override fun onBitmapError() {
        super.onBitmapError()
        failedCount++
        if(activity.photoListUri_2.size + failedCount == list.size){
            activity.hideProgress()
        }
    }

    override fun onBitmapSuccess(resource: Bitmap) {
        // Each bitmap is kept three ways: a full-size uri, a png file named by the current time,
        // and a 200 by 200 uri that the photo adapter shows.
        activity.photoListUri_2.add(ViewUtil.getImageUri(activity.applicationContext, resource))
        activity.photoListFiles_2.add(ViewUtil.bitmapToFile(resource, activity.applicationContext, "file" + System.currentTimeMillis() + ".png"))
        activity.photoListSmallUri.add(ViewUtil.getImageUri(activity.applicationContext, ViewUtil.getResizedBitmap(resource,200,200)))
        activity.adapterPhoto?.notifyItemInserted(activity.photoListSmallUri.size - 1)
        // Progress hides when the loaded count plus the failed count equals the list size; a failed
        // load never adds an entry, so it is counted separately.
        if(activity.photoListUri_2.size + failedCount == list.size){
            activity.hideProgress()
        }
    }
}
