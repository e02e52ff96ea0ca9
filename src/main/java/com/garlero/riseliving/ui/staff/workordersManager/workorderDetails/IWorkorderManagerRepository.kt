/*
 * Declares the suspend loads for a property's materials (per user type) and labor rates, each
 * wrapped in a Result so failures come back as values.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import com.garlero.riseliving.models.common.workorders.LaborsRateListResponse
import com.garlero.riseliving.models.common.workorders.MaterialsListResponse

interface IWorkorderManagerRepository {

    suspend fun  getMaterial(propertyId:String,userTypeId:String) : com.garlero.riseliving.models.common.Result<MaterialsListResponse>
    suspend fun getLabors(propertyId:String): com.garlero.riseliving.models.common.Result<LaborsRateListResponse>
}
