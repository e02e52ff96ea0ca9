/*
 * Exposes BaseFragment.dbHelper as a bound, mutable property reference, so code taking a Kotlin
 * property can read and write it on one fragment. get and set cast the stored receiver back to
 * BaseFragment. set also casts the value, so a null or non-DBHelper value throws.
 */
package com.garlero.riseliving.ui.base

import com.garlero.riseliving.ui.util.data.DBHelper
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class DbHelperPropertyReference(fragment: BaseFragment) : MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (receiver as BaseFragment).dbHelper
    }

    override fun set(value: Any?) {
        (receiver as BaseFragment).dbHelper = value as DBHelper
    }

    override val name: String
        get() = "dbHelper"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(BaseFragment::class.java)
    }

    override fun getSignature(): String {
        // JVM descriptor of the dbHelper getter, returned as this reference's signature.
        return "getDbHelper()Lcom/garlero/riseliving/ui/util/data/DBHelper;"
    }
}
