/*
 * Reads and writes the app's Realm cache through the one injected Realm. Synchronous methods query
 * or call executeTransaction at once; async writes hand a transaction object and an error handler
 * to executeTransactionAsync; async list reads start findAllAsync and, through onLoaded, deliver
 * the results once and then start a follow-up transaction. The integration flags all read the
 * property row chosen by currentOrFirst, and the Salto flags read the user row. Realm instances
 * are bound to the thread that opened them, so this helper is used on that thread; lists from
 * detachedCopy are plain objects not tied to it.
 */
package com.garlero.riseliving.ui.util.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.garlero.riseliving.App
import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.interfaces.OnDBObjectLoadListener
import com.garlero.riseliving.interfaces.OnDbCacheLoadListener
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.network.notifications.PushNotificationData
import com.garlero.riseliving.ui.common.doNotDisturb.DoNotDisturbModel
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's access to its Realm cache. Async loads deliver their results once, on the caller's
 * looper, when the query has loaded; async writes report through the Realm callbacks in this
 * package.
 */
@Singleton
class DBHelper @Inject constructor(val mRealm: Realm) {

    // Session data from the last home check

    /** The stored user of this session; the signed-in user's row when there are several. */
    val userData: UsersData?
        get() = currentOrFirst(UsersData::class.java, currentUserId())

    /**
     * A property userData already compiles to a JVM getter named getUserData, so this function
     * needs its own JVM name to avoid a signature clash; the other Alias functions below exist for
     * the same reason.
     */
    @JvmName("getUserDataAlias")
    fun getUserData(): UsersData? = userData

    /** The stored settings of the current property. */
    val validateSettingPropertyData: PropertyData?
        get() = currentOrFirst(PropertyData::class.java, currentPropertyId())

    @JvmName("getValidateSettingPropertyDataAlias")
    fun getValidateSettingPropertyData(): PropertyData? = validateSettingPropertyData

    fun getFeatureBySlugFromDB(slug: String?): ServiceCategoryData? =
        mRealm.where(ServiceCategoryData::class.java).equalTo("slug", slug).findFirst()

    /**
     * Same query as getFeatureBySlugFromDB, but returns every matching row instead of only the
     * first.
     */
    fun getServiceBySlugFromDB(slug: String?): RealmResults<ServiceCategoryData>? =
        mRealm.where(ServiceCategoryData::class.java).equalTo("slug", slug).findAll()

    /**
     * Runs synchronously on the calling thread and removes all ServiceCategoryData rows.
     */
    fun deleteAllFeatures() {
        mRealm.executeTransaction { it.delete(ServiceCategoryData::class.java) }
    }

    /**
     * The property and user parts are saved in two separate async transactions, so the listener
     * can be called zero, one or two times; a part that is null is skipped, and failures go only
     * to the error handlers, never to the listener.
     */
    fun saveHomeCheckResponseToDBAsync(homeCheckResponse: HomeCheckResponse, listener: OnDBDataLoadedListener) {
        homeCheckResponse.propertyData?.let { propertyData ->
            mRealm.executeTransactionAsync(
                SavePropertyDataTransaction(propertyData),
                Realm.Transaction.OnSuccess { listener.onPropertyDBDataSaved(homeCheckResponse) },
                SavePropertyDataErrorHandler
            )
        }
        homeCheckResponse.usersData?.let { usersData ->
            mRealm.executeTransactionAsync(
                SaveUsersDataTransaction(usersData),
                Realm.Transaction.OnSuccess { listener.onUserDBDataSaved(homeCheckResponse) },
                SaveUsersDataErrorHandler
            )
        }
    }

    /** Ends the session's cache: every stored row goes. */
    fun removeBaseInfoAboutUserSession() {
        mRealm.executeTransaction(RemoveUserSessionTransaction)
    }

    // Do not disturb

    /**
     * Whether the user's do-not-disturb holds now: until its end time (type 0), or each day from
     * its start to its end time (type 1, the times as the screen shows them).
     */
    fun isDisturbTime(context: Context, dataManager: DataManager): Boolean {
        // The new DoNotDisturbModel only supplies the class to query; with no row for this user,
        // do-not-disturb is off.
        val model = getObjectByField("userId", dataManager.userId, DoNotDisturbModel()) ?: return false
        val now = Date()
        // Any type other than 1 is treated as an end time.
        if (model.type != 1) return now.before(model.date)
        return try {
            // The times are parsed in the same pattern and locale the screen uses to show them, so
            // a time stored in another format fails to parse.
            val format = SimpleDateFormat(TimeUtil.getTimePostfix(context), LocaleHelper.getAppLocale())
            val start = DateUtils.setTimeToTodayDate(format.parse(model.startTime))
            val end = DateUtils.setTimeToTodayDate(format.parse(model.endTime))
            // With start 22:00 and end 07:00 the window crosses midnight, so 23:00 and 06:00 are
            // inside and 12:00 is not; with start 09:00 and end 17:00 only times from 09:00 up to,
            // not including, 17:00 are inside; equal start and end give false.
            if (start.after(end)) !now.before(start) || now.before(end) else !now.before(start) && now.before(end)
        } catch (e: ParseException) {
            // A time that cannot be parsed counts as not disturbing.
            false
        }
    }

    /** Turns do-not-disturb off. */
    fun removeDoNotDisturbModel() {
        // Deletes every DoNotDisturbModel row, not only the current user's.
        mRealm.executeTransaction { it.delete(DoNotDisturbModel::class.java) }
    }

    // Property integrations

    val isIntegrationEnabledProperty: Boolean
        get() = validateSettingPropertyData?.isUserIntegratedProperty == true

    @JvmName("isIntegrationEnabledPropertyAlias")
    fun isIntegrationEnabledProperty(): Boolean = isIntegrationEnabledProperty

    /**
     * Comparing with true turns missing property settings into false, as in the other flags here.
     */
    val isOpenPathProperty: Boolean
        get() = validateSettingPropertyData?.isOpenPathProperty == true

    @JvmName("isOpenPathPropertyAlias")
    fun isOpenPathProperty(): Boolean = isOpenPathProperty

    /**
     * Missing settings or a missing kastleProperty both give false.
     */
    val isKastleProperty: Boolean
        get() = validateSettingPropertyData?.kastleProperty?.enabled == true

    @JvmName("isKastlePropertyAlias")
    fun isKastleProperty(): Boolean = isKastleProperty

    /** The home check sends the user's Salto account only for Salto properties. */
    val isSaltoProperty: Boolean
        get() = userData?.saltoUser != null

    @JvmName("isSaltoPropertyAlias")
    fun isSaltoProperty(): Boolean = isSaltoProperty

    /** The home check sends the user's Salto SVN account only for Salto SVN properties. */
    val isSaltoSvnProperty: Boolean
        get() = userData?.saltoSvnUser != null

    @JvmName("isSaltoSvnPropertyAlias")
    fun isSaltoSvnProperty(): Boolean = isSaltoSvnProperty

    val isVingCardProperty: Boolean
        get() = validateSettingPropertyData?.isVingCardProperty == true

    @JvmName("isVingCardPropertyAlias")
    fun isVingCardProperty(): Boolean = isVingCardProperty

    val isSchlageProperty: Boolean
        get() = validateSettingPropertyData?.isSchlageProperty == true

    @JvmName("isSchlagePropertyAlias")
    fun isSchlageProperty(): Boolean = isSchlageProperty

    val isHidProperty: Boolean
        get() = validateSettingPropertyData?.isHidProperty == true

    @JvmName("isHidPropertyAlias")
    fun isHidProperty(): Boolean = isHidProperty

    fun isHidSubscriptionProperty(): Boolean = validateSettingPropertyData?.isHidSubscriptionProperty == true

    /**
     * True for either the perpetual or the subscription HID setting.
     */
    val isHidSubscriptionOrPerpetual: Boolean
        get() = isHidProperty || isHidSubscriptionProperty()

    @JvmName("isHidSubscriptionOrPerpetualAlias")
    fun isHidSubscriptionOrPerpetual(): Boolean = isHidSubscriptionOrPerpetual

    /** Staff users have only the Schlage integration. */
    fun isStaffIntegrationEnabledProperty(isStaff: Boolean): Boolean = isStaff && isSchlageProperty

    /** The readers that open doors while the app is in the background need background location. */
    fun isBgLocationIntegration(): Boolean = isHidSubscriptionOrPerpetual || isOpenPathProperty || isKastleProperty

    /** The stored property settings carry no elevator presence flag yet, so none is required. */
    val isSchindlerPhyicalPresence: Boolean
        get() = false

    /** The stored property settings carry no Entrata flag yet. */
    fun isEntrataEnabled(): Boolean = false

    // Saving

    fun saveObjectToDB(realmObject: RealmObject?) {
        // A null object is ignored.
        realmObject ?: return
        // copyToRealmOrUpdate inserts the object or replaces the stored row with the same primary
        // key, so the class needs a primary key.
        mRealm.executeTransaction { it.copyToRealmOrUpdate(realmObject) }
    }

    /** The pushes shown and not yet opened, as NotificationHelper last saved them. */
    fun getPushNotificationData(): PushNotificationData? =
        mRealm.where(PushNotificationData::class.java).findFirst()

    fun saveObjectToDBAsync(realmObject: RealmObject?) {
        realmObject ?: return
        // No success callback is passed; failures go to SaveObjectErrorHandler.
        mRealm.executeTransactionAsync(SaveObjectTransaction(realmObject, this), SaveObjectErrorHandler)
    }

    fun saveArrayToDB(list: List<*>?) {
        list ?: return
        // Nulls are dropped from the list before the synchronous transaction runs.
        mRealm.executeTransaction(SaveArrayTransaction(toItems(list)))
    }

    /**
     * A null or empty list is not skipped here: the transaction still runs and the listener's
     * onDBDataSaved still fires.
     */
    fun saveArrayToDBAsync(list: List<*>?, listener: OnDBDataLoadedListener? = null) {
        mRealm.executeTransactionAsync(
            SaveArrayAsyncTransaction(toItems(list)),
            Realm.Transaction.OnSuccess { listener?.onDBDataSaved() },
            SaveArrayAsyncErrorHandler
        )
    }

    /**
     * Same as saveArrayToDBAsync, typed for user contacts so callers need no cast.
     */
    fun saveUsersArrayToDBAsync(users: List<UserContact>?, listener: OnDBDataLoadedListener?) {
        saveArrayToDBAsync(users, listener)
    }

    fun saveWoStaffUsersToDBAsync(users: List<WOStaffUserContact>?, listener: OnDBDataLoadedListener?) {
        saveArrayToDBAsync(users, listener)
    }

    /** Keeps only this object of its class. */
    fun updateObjectToDBAsync(realmObject: RealmObject?) {
        realmObject ?: return
        mRealm.executeTransactionAsync(UpdateObjectTransaction(realmObject), UpdateObjectOnSuccess, UpdateObjectOnError)
    }

    /** Replaces every stored row of the list's class; an empty list says nothing of its class, so it is ignored. */
    fun updateArrayToDBAsync(list: List<*>?) {
        // A null list, or one holding only nulls, also leaves the stored rows untouched.
        val items = toItems(list).takeIf { it.isNotEmpty() } ?: return
        mRealm.executeTransactionAsync(
            UpdateArrayToDBAsyncTransaction(items, this, items),
            UpdateArrayToDBAsyncOnSuccess,
            UpdateArrayToDBAsyncOnError
        )
    }

    /** Replaces the rows whose referenceColumnName holds referenceColumnValue. */
    fun updateArrayToDBAsync(referenceColumnName: String, referenceColumnValue: String, list: List<*>?) {
        val items = toItems(list).takeIf { it.isNotEmpty() } ?: return
        // Only an error handler is passed, so nothing reports when the replacement has finished.
        mRealm.executeTransactionAsync(
            UpdateArrayToDBAsyncReferenceColumnTransaction(items, this, items, referenceColumnName, referenceColumnValue),
            UpdateArrayToDBAsyncReferenceColumnOnError
        )
    }

    fun updateArrayListDBAsync(list: List<*>?) {
        val items = toItems(list).takeIf { it.isNotEmpty() } ?: return
        mRealm.executeTransactionAsync(UpdateArrayListTransaction(items, this, items), UpdateArrayListErrorHandler)
    }

    /** Replaces the rows of realmObject's class whose fieldName holds fieldValue. */
    fun updateArrayListDBAsync(fieldName: String, fieldValue: Int?, realmObject: RealmObject, list: List<*>?) {
        // Unlike the other update methods, an empty or null list is not filtered out here, so the
        // transaction always starts.
        mRealm.executeTransactionAsync(
            UpdateArrayListIntFieldTransaction(toItems(list), this, realmObject, fieldName, fieldValue),
            UpdateArrayListIntFieldOnError
        )
    }

    /** Replaces the rows of realmObject's class whose fieldName holds fieldValue. */
    fun updateArrayListDBAsync(fieldName: String, fieldValue: Boolean?, realmObject: RealmObject, list: List<*>?) {
        mRealm.executeTransactionAsync(
            UpdateArrayListBooleanFieldTransaction(toItems(list), this, realmObject, fieldName, fieldValue),
            UpdateArrayListBooleanFieldOnError
        )
    }

    /** Replaces the stored amenities that belong to no category. */
    fun updateAmenitiesDBAsync(list: List<*>?) {
        val items = toItems(list).takeIf { it.isNotEmpty() } ?: return
        mRealm.executeTransactionAsync(UpdateAmenitiesTransaction(items, this, items), UpdateAmenitiesErrorHandler)
    }

    fun updateCategoryAmenitiesDBAsync(amenityCategoryId: String?, list: List<*>?) {
        // Without a category id, or with no items, nothing is changed.
        amenityCategoryId ?: return
        val items = toItems(list).takeIf { it.isNotEmpty() } ?: return
        mRealm.executeTransactionAsync(
            UpdateCategoryAmenitiesTransaction(items, this, items, amenityCategoryId),
            UpdateCategoryAmenitiesOnError
        )
    }

    /** Replaces the stored units of the property; without a property the units are only added. */
    fun updateUnitListDBAsync(propertyId: String?, units: List<UnitModel>?) {
        // The units are copied into a new list, and a null list becomes an empty one.
        val newUnits = ArrayList(units.orEmpty())
        if (propertyId == null) {
            // Without a property id the units are saved as they are and no stored unit is removed.
            saveArrayToDBAsync(newUnits)
            return
        }
        mRealm.executeTransactionAsync(
            UpdateUnitListTransaction(newUnits, this, arrayListOf(UnitModel()), propertyId),
            UpdateUnitListOnError
        )
    }

    /** Sets fieldName on the stored doors that are in cacheList and clears it on those that are not. */
    fun updateSchlageDoors(fieldName: String, secondaryField: String, cacheList: List<SchlageDevice>) {
        // The list is copied, so later changes the caller makes to cacheList do not reach the
        // transaction running in the background.
        mRealm.executeTransactionAsync(
            UpdateSchlageDoorsTransaction(ArrayList(cacheList), this, fieldName, secondaryField),
            UpdateSchlageDoorsOnError
        )
    }

    // Removing

    fun removeObjectById(id: String?, realmObject: RealmObject) {
        removeObjectByField("id", id, realmObject)
    }

    fun removeObjectByField(fieldName: String, fieldValue: String?, realmObject: RealmObject) {
        // A null value deletes nothing rather than matching rows with a null field.
        fieldValue ?: return
        mRealm.executeTransaction {
            // findAll with deleteAllFromRealm removes every matching row, not just the first.
            it.where(realmObject.javaClass).equalTo(fieldName, fieldValue).findAll().deleteAllFromRealm()
        }
    }

    fun removeAllObjectsByClass(realmObject: RealmObject) {
        mRealm.executeTransaction(RemoveAllObjectsTransaction(realmObject))
    }

    /** Removes the stored contacts of one user type. */
    fun removeUsersDataFromDB(userTypeId: Int) {
        mRealm.executeTransaction {
            // userTypeId is stored as a string, so the number is converted; for example 4 becomes
            // "4", the resident type.
            it.where(UserContact::class.java).equalTo("userTypeId", userTypeId.toString()).findAll().deleteAllFromRealm()
        }
    }

    /** Removes the cached rows of realmObject's class whose id is this one. */
    fun deleteCache(id: String?, realmObject: RealmObject) {
        // A null id removes nothing.
        id ?: return
        mRealm.executeTransaction(DeleteCacheTransaction(realmObject, id))
    }

    // Reading one object

    fun <T : RealmObject> getObjectById(id: String?, realmObject: T): T? =
        mRealm.where(realmObject.javaClass).equalTo("id", id).findFirst()

    /**
     * Unlike getObjectByField, this overload takes the value before the field name.
     */
    fun <T : RealmObject> getObjectById(fieldValue: String?, fieldName: String, realmObject: T): T? =
        getObjectByField(fieldName, fieldValue, realmObject)

    /** Delivers the matching object on this looper; nothing is delivered when there is none. */
    fun getObjectById(fieldName: String, fieldValue: String?, realmObject: RealmObject, listener: OnDBObjectLoadListener) {
        // The lookup itself runs synchronously on the calling thread; when no row matches, the
        // listener is never called.
        val found = mRealm.where(realmObject.javaClass).equalTo(fieldName, fieldValue).findFirst() ?: return
        val changeListener = ObjectByIdChangeListener<RealmObject>(listener)
        // Delivery happens after this method returns; isValid is checked then because the row may
        // have been deleted or the Realm closed in the meantime.
        post { if (found.isValid) changeListener.onChange(found, null) }
    }

    fun <T : RealmObject> getObjectByField(fieldName: String, fieldValue: String?, realmObject: T): T? =
        mRealm.where(realmObject.javaClass).equalTo(fieldName, fieldValue).findFirst()

    fun <T : RealmModel> getObjectByClass(clazz: Class<T>): T? = mRealm.where(clazz).findFirst()

    /** Delivers the first stored object of the class on this looper; nothing when there is none. */
    fun getObjectByClassAsync(realmObject: RealmObject, listener: OnDBObjectLoadListener) {
        // Picks whichever row findFirst returns, with no sort applied.
        val found = mRealm.where(realmObject.javaClass).findFirst() ?: return
        val changeListener = ObjectByClassChangeListener<RealmObject>(listener)
        post { if (found.isValid) changeListener.onChange(found, null) }
    }

    // Reading lists at once

    fun getObjectListByClass(realmObject: RealmObject): RealmResults<RealmObject>? =
        mRealm.where(realmObject.javaClass).findAll()

    fun getObjectListByClassAndField(fieldName: String, fieldValue: String?, realmObject: RealmObject): RealmResults<RealmObject>? =
        mRealm.where(realmObject.javaClass).equalTo(fieldName, fieldValue).findAll()

    /** The cached first page of a list, newest first. */
    fun getObjectListByClassForCacheList(
        realmObject: RealmObject,
        fieldName: String? = null,
        fieldValue: String? = null,
        secondFieldName: String? = null,
        secondFieldValue: Boolean? = null
    ): RealmResults<RealmObject>? {
        // RealmQuery conditions change the query itself, so the returned value of each equalTo can
        // be ignored.
        val query = mRealm.where(realmObject.javaClass)
        // A null field name adds no condition, and the same holds for the second field.
        fieldName?.let { query.equalTo(it, fieldValue) }
        secondFieldName?.let { query.equalTo(it, secondFieldValue) }
        // The class must have a createdMs field for this sort.
        return query.sort("createdMs", Sort.DESCENDING).findAll()
    }

    fun getObjectListByClassForCacheListWithoutSort(realmObject: RealmObject): RealmResults<RealmObject>? =
        mRealm.where(realmObject.javaClass).findAll()

    /**
     * Residents are the contacts whose userTypeId is USER_TYPE_RESIDENT.
     */
    val allResidents: RealmResults<UserContact>?
        get() = mRealm.where(UserContact::class.java).equalTo("userTypeId", USER_TYPE_RESIDENT).findAll()

    fun getUserContactIdById(id: String?): UserContact? =
        mRealm.where(UserContact::class.java).equalTo("id", id).findFirst()

    fun getUserContactByUnit(unitId: String?): RealmResults<UserContact>? =
        mRealm.where(UserContact::class.java)
            .equalTo("userTypeId", USER_TYPE_RESIDENT).equalTo("unit.id", unitId)
            .or()
            .equalTo("userTypeId", USER_TYPE_RESIDENT).equalTo("unitsId", unitId)
            .findAll()

    // Reading lists on this looper

    fun getObjectListAsync(realmObject: RealmObject, listener: OnDBDataLoadedListener) {
        deliverList(mRealm.where(realmObject.javaClass), listener, GetObjectListTransaction)
    }

    fun getObjectListsAsync(fieldName: String, fieldValue: Boolean, realmObject: RealmObject, listener: OnDBDataLoadedListener) {
        deliverList(mRealm.where(realmObject.javaClass).equalTo(fieldName, fieldValue), listener, ObjectListsTransaction)
    }

    fun getObjectListByClassAndFieldAsync(fieldName: String, fieldValue: String?, realmObject: RealmObject, listener: OnDBDataLoadedListener) {
        deliverList(
            mRealm.where(realmObject.javaClass).equalTo(fieldName, fieldValue),
            listener,
            ObjectListByClassAndFieldTransaction
        )
    }

    fun getObjectListByClassAndFieldsAsync(fieldName: String, fieldValue: Int?, realmObject: RealmObject, listener: OnDBDataLoadedListener) {
        deliverList(
            mRealm.where(realmObject.javaClass).equalTo(fieldName, fieldValue),
            listener,
            ObjectListByClassAndFieldsTransaction
        )
    }

    /** An empty field name puts no condition on that field. */
    fun getObjectListByClassAndFieldsAsync(
        fieldName: String,
        fieldValue: Int?,
        secondFieldName: String,
        secondFieldValue: String?,
        realmObject: RealmObject,
        listener: OnDBDataLoadedListener
    ) {
        val query = mRealm.where(realmObject.javaClass)
        // An empty name skips that condition, so both empty return every row of the class.
        if (fieldName.isNotEmpty()) query.equalTo(fieldName, fieldValue)
        if (secondFieldName.isNotEmpty()) query.equalTo(secondFieldName, secondFieldValue)
        deliverList(query, listener, ObjectListByClassAndFieldsSecondTransaction)
    }

    /** Rows whose fieldName holds one of the values; no values put no condition. */
    fun getObjectListByClassAndParameterAsync(fieldName: String, values: List<Int>?, realmObject: RealmObject, listener: OnDBDataLoadedListener) {
        val query = mRealm.where(realmObject.javaClass)
        // Null or empty values leave the query without this condition, so every row of the class
        // is returned.
        if (!values.isNullOrEmpty()) query.`in`(fieldName, values.toTypedArray())
        deliverList(query, listener, ObjectListByClassAndParameterTransaction)
    }

    /** Work orders matching every field of parameters and, when given, one of the statuses. */
    fun getWOListByClassAndParameterAsync(
        parameters: Map<String, String>,
        workOrderStatuses: Array<Int>,
        realmObject: RealmObject,
        listener: OnDBDataLoadedListener
    ) {
        val query = mRealm.where(realmObject.javaClass)
        // Each map entry adds one more condition joined by AND; an empty map adds none.
        parameters.forEach { (fieldName, fieldValue) -> query.equalTo(fieldName, fieldValue) }
        // An empty status array applies no status filter.
        if (workOrderStatuses.isNotEmpty()) query.`in`("workOrderStatus", workOrderStatuses)
        deliverList(query, listener, WOListByClassAndParameterTransaction)
    }

    fun getUsersByTypeId(userTypeId: String, listener: BaseServerDataHelper.UsersDataListener) {
        mRealm.where(UserContact::class.java).equalTo("userTypeId", userTypeId).findAllAsync().onLoaded { results ->
            listener.onUsersLoaded(detachedCopy(results))
            mRealm.executeTransactionAsync(UsersByTypeIdTransaction)
        }
    }

    /** Users matching fieldName (and secondFieldName when not empty), sorted on sortField. */
    fun getAllResidents(
        fieldName: String,
        fieldValue: String?,
        secondFieldName: String,
        secondFieldValue: String?,
        sortField: String,
        realmObject: RealmObject,
        listener: BaseServerDataHelper.UsersDataListener
    ) {
        val query = mRealm.where(realmObject.javaClass).equalTo(fieldName, fieldValue)
        if (secondFieldName.isNotEmpty()) query.equalTo(secondFieldName, secondFieldValue)
        // With no sort order given, sort is ascending.
        if (sortField.isNotEmpty()) query.sort(sortField)
        query.findAllAsync().onLoaded { results ->
            listener.onUsersLoaded(detachedCopy(results.filterIsInstance<UserContact>()))
            mRealm.executeTransactionAsync(GetAllResidentsTransaction)
        }
    }

    fun getWOStaffContactList(listener: BaseServerDataHelper.StaffUsersDataListener) {
        mRealm.where(WOStaffUserContact::class.java).findAllAsync().onLoaded { results ->
            listener.onUsersLoaded(detachedCopy(results))
            mRealm.executeTransactionAsync(WOStaffContactListTransaction)
        }
    }

    inline fun <reified T : RealmObject> getDataList(listener: OnCacheLoadListener<T>) {
        deliverCache(mRealm.where(T::class.java), listener)
    }

    inline fun <reified T : RealmObject> getDataListByParameter(fieldName: String, fieldValue: Boolean, listener: OnCacheLoadListener<T>) {
        deliverCache(mRealm.where(T::class.java).equalTo(fieldName, fieldValue), listener)
    }

    @PublishedApi
    internal fun <T : RealmObject> deliverCache(query: RealmQuery<T>, listener: OnCacheLoadListener<T>) {
        // The unchecked cast trusts CacheArrayListChangeListener to pass rows of T; a list that is
        // not an ArrayList is dropped and the listener is not called.
        val cacheListener = CacheArrayListChangeListener<T>(this, OnDbCacheLoadListener { list ->
            @Suppress("UNCHECKED_CAST")
            (list as? ArrayList<T>)?.let { listener.onResponse(it) }
        })
        query.findAllAsync().onLoaded { cacheListener.onChange(it) }
    }

    private fun deliverList(query: RealmQuery<RealmObject>, listener: OnDBDataLoadedListener, afterLoad: Realm.Transaction) {
        query.findAllAsync().onLoaded { results ->
            listener.onDBDataLoaded(results)
            // The follow-up transaction starts only after the listener has returned.
            mRealm.executeTransactionAsync(afterLoad)
        }
    }

    /** Async results kept reachable until they have loaded. */
    private val pendingResults = ArrayList<RealmResults<*>>()

    /** Calls block once, when the async results have loaded. */
    private fun <T : RealmModel> RealmResults<T>.onLoaded(block: (RealmResults<T>) -> Unit) {
        // Holding the results here keeps them reachable, because Realm may stop notifying results
        // that nothing references.
        pendingResults.add(this)
        addChangeListener(object : RealmChangeListener<RealmResults<T>> {
            override fun onChange(results: RealmResults<T>) {
                // Notifications that arrive before the query has loaded are ignored.
                if (!results.isLoaded) return
                // The listener is removed before block runs, so later changes to the data never
                // call block again.
                results.removeChangeListener(this)
                // Entries are compared by identity, so only this results instance is released.
                pendingResults.removeAll { it === results }
                // If the Realm was closed before loading finished, block is skipped and the caller
                // never hears back.
                if (results.isValid) block(results)
            }
        })
    }

    /**
     * copyFromRealm returns unmanaged objects, which are wrapped in a new ArrayList.
     */
    private fun <T : RealmModel> detachedCopy(rows: List<T>): ArrayList<T> = ArrayList(mRealm.copyFromRealm(rows))

    private fun post(block: () -> Unit) {
        val looper = Looper.myLooper()
        // A thread with no looper, such as a plain background thread, runs block at once;
        // otherwise block runs later on the current looper.
        if (looper == null) block() else Handler(looper).post(block)
    }

    /**
     * A null list gives an empty one, and null elements are dropped.
     */
    private fun toItems(list: List<*>?): ArrayList<Any> = ArrayList(list.orEmpty().filterNotNull())

    /** The session's ids come from the preferences; before the app has set them up there is none. */
    private fun currentUserId(): String? = runCatching { App.dataManager.userId }.getOrNull()

    private fun currentPropertyId(): String? = runCatching { App.dataManager.propertyId }.getOrNull()

    private fun <T : RealmObject> currentOrFirst(clazz: Class<T>, id: String?): T? =
        id?.let { mRealm.where(clazz).equalTo("id", it).findFirst() } ?: mRealm.where(clazz).findFirst()

    private companion object {
        // Stored as a string because userTypeId is compared as a string field.
        const val USER_TYPE_RESIDENT = "4"
    }
}
