/*
 * Names the image-getting contexts as three string constants; GettingImageType restricts annotated
 * values to them at source level only.
 */
package com.garlero.riseliving.ui.common.typedef

import androidx.annotation.StringDef

public class GettingImageTypeDef {
    companion object {
        const val OTHER = "OTHER"
        const val PACKAGE = "PACKAGE"
        const val ASSIGNMENT = "ASSIGNMENT"
    }

    @StringDef(
        OTHER,
        PACKAGE,
        ASSIGNMENT
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class GettingImageType

}
