/*
 * Carries package filter choices as read-only values with defaults, so callers pass only what they
 * set; isPackageFilterUpdate alone defaults to true.
 */
package com.garlero.riseliving.models.staff.packages

import com.garlero.riseliving.models.common.CreatedBy

import java.util.ArrayList

class PackageFilter(
    val startDate: String = "",
    val endDate: String = "",
    val unitId: String = "",
    val residentId: String = "",
    val serviceId: String = "",
    val packageLocationId: String = "",
    val carrier: String = "",
    val createdBy: ArrayList<CreatedBy> = arrayListOf(),
    val isFilterApplied: Boolean = false,
    val isPackageFilterUpdate: Boolean = true,
    val isPackageFilterUpdateOnApply: Boolean = false,
)
