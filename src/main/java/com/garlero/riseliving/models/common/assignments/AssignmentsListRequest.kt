/*
 * Plain holder with no Gson annotations; the page number, ids, dates and assignmentStatus all
 * start null.
 */
package com.garlero.riseliving.models.common.assignments

/**
 * Filters for the assignment list; a null field sends no filter.
 */
class AssignmentsListRequest {

    var pageNumber: Int? = null

    var assignmentId: String? = null

    var unitsId: String? = null

    var assignmentCategoryId: String? = null

    var serviceNumber: String? = null

    var startdate: String? = null

    var enddate: String? = null

    var assignmentStatus: Boolean? = null

}
