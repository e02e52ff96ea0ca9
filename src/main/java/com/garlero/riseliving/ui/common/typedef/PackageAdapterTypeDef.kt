/*
 * Gives the two package adapter modes, list and detail, as strings, with a source-only annotation
 * limiting values to them.
 */
package com.garlero.riseliving.ui.common.typedef

import androidx.annotation.StringDef

public class PackageAdapterTypeDef {
    companion object {
        const val PACKAGE_LIST = "PACKAGE_LIST"
        const val PACKAGE_DETAIL = "PACKAGE_DETAIL"
    }

    @StringDef(
        PACKAGE_LIST,
        PACKAGE_DETAIL
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class PackageAdapterType
}
