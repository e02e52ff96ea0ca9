package com.garlero.riseliving.ui.resident.reservations.details.view

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Filled in by the reservations work.
 *
 * Details of one booking. Kept in this file because ReservationsDetailsActivity.kt holds only the
 * IS_CREATE key.
 */
class ReservationsDetailsActivity : BaseActivity()
