/*
 * Callback for a bitmap load: success must be handled, while failure is ignored by default.
 */
package com.garlero.riseliving.interfaces

import android.graphics.Bitmap

interface OnBitmapLoadListener {

    fun onBitmapSuccess(resource: Bitmap)

    fun onBitmapError() {}
}
