package com.garlero.riseliving.ui.common.events.list.view

/**
 * Tab positions for the events pager, counted from zero.
 */
const val EVENTS_ALL = 0
const val EVENTS_MY = 1
const val EVENTS_FEATURED = 2
const val EVENTS_ATTENDING = 3

const val IS_ATTENDING_EVENT = "IS_ATTENDING_EVENT"
