/*
 * Plain in-memory row that holds a title, a description, an id, display flags and an optional
 * click listener; it is not persisted or parsed.
 */
package com.garlero.riseliving.models.common

import android.view.View

class Detail (
    var title: String? = null,
    var description: String? = null,
    var id: String? = null,
    var isPaymentType: Boolean = false,
    var isLink: Boolean = false,
    var onClickListener: View.OnClickListener? = null)
