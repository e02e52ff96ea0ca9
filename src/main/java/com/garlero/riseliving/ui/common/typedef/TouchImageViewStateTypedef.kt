/*
 * Defines the touch image view interaction states, from idle NONE to drag, zoom, fling and
 * animated zoom, as strings; TouchImageViewType checks them only in source.
 */
package com.garlero.riseliving.ui.common.typedef

import androidx.annotation.StringDef

public class TouchImageViewStateTypedef {
    companion object {
        const val NONE = "NONE"
        const val DRAG = "DRAG"
        const val ZOOM = "ZOOM"
        const val FLING = "FLING"
        const val ANIMATE_ZOOM = "ANIMATE_ZOOM"
    }

    @StringDef(
        NONE,
        DRAG,
        ZOOM,
        FLING,
        ANIMATE_ZOOM
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class TouchImageViewType

}
