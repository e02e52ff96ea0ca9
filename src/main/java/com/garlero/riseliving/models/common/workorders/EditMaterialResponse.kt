package com.garlero.riseliving.models.common.workorders

/**
 * Reply to editing a material entry; nothing in the app reads its body.
 */
class EditMaterialResponse
