package com.garlero.riseliving.models.common.workorders

/**
 * Reply to marking a work order completed; nothing in the app reads its body.
 */
class WorkOrderCompleteResponse
