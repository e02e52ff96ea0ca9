/*
 * The adapter writes these per row before binding; adapterPosition stays -1 until then.
 */
package com.garlero.riseliving.ui.common

/**
 * Row model for [GenericAdapter]: the adapter stores the row's position and its click listener on
 * the model before binding it.
 */
abstract class ListItemViewModel {
    var adapterPosition: Int = -1
    lateinit var onListItemViewClickListener: GenericAdapter.OnListItemViewClickListener
}
