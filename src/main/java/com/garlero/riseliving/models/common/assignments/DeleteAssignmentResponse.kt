package com.garlero.riseliving.models.common.assignments

/**
 * Reply to deleting an assignment; no part of its body is read.
 */
class DeleteAssignmentResponse
