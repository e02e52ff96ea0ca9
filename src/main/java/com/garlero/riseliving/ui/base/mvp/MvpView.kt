package com.garlero.riseliving.ui.base.mvp

/**
 * Marker for the views that a [PresenterBase] drives; each contract adds the calls it needs.
 */
interface MvpView
