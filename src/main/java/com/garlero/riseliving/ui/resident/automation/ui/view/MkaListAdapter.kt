/*
 * Shows one row per mobile access key in a RecyclerView, choosing a view holder by the key's
 * hardware-type string. The add methods each check a DBHelper property flag and insert a
 * placeholder row for one lock system. setHidVingcardKeyInfo rebuilds the whole list from those
 * placeholders plus the given Origo keys. The most recently created Salto, Salto SVN and Kastle
 * holders are kept so that removeSubscription can detach their lock listeners. The list is a plain
 * ArrayList with no locking, and every change is followed by a full notifyDataSetChanged.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.selbevia.origo.api.OrigoMobileKey
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.hid.view.HidViewHolder
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.kastle.holder.KastleViewHolder
import com.garlero.riseliving.ui.resident.automation.kastle.viewModel.KastleViewModel
import com.garlero.riseliving.ui.resident.automation.openpath.holder.OpenPathViewHolder
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.resident.automation.salto.holder.SaltoViewHolder
import com.garlero.riseliving.ui.resident.automation.salto.viewModel.SaltoViewModel
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.holder.SaltoSvnViewHolder
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.resident.automation.schlage.holder.SchlageViewHolder
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.resident.automation.ui.model.MobileAccessKey
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel
import com.garlero.riseliving.ui.resident.automation.vingcard.view.VingCardViewHolder
import com.garlero.riseliving.ui.resident.automation.vingcard.viewModel.VingCardViewModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import timber.log.Timber

/**
 * Each constructor view model may be null and is passed to its holder unchecked. lifecycleOwner is
 * handed to every holder the adapter creates.
 */
@Suppress("NestedBlockDepth")
class MkaListAdapter(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    val dbHelper: DBHelper,
    val dataManager: DataManager,
    private val hidViewModel: HidViewModel?,
    private val vingCardViewModel: VingCardViewModel?,
    private val saltoViewModel: SaltoViewModel?,
    private val saltoSvnViewModel: SaltoSvnViewModel?,
    private val openPathViewModel: OpenPathViewModel?,
    private val kastleViewModel: KastleViewModel?,
    private val schlageViewModel: SchlageViewModel?,
    private val mkaViewModel: MkaViewModel?,
    private val lifecycleOwner: LifecycleOwner,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Declared as a mutable var, while the other type ids are vals. getItemViewType and
     * onCreateViewHolder both read its current value, so it must stay distinct from ids 1 to 6.
     */
    private var viewItemTypeSalto = 0
    /**
     * Holds only the latest Salto holder that onCreateViewHolder built. Earlier ones are replaced,
     * not tracked.
     */
    var saltoViewHolder: SaltoViewHolder? = null
    var saltoSvnViewHolder: SaltoSvnViewHolder? = null
    private var kastleViewHolder: KastleViewHolder? = null
    private var openPathViewHolder: OpenPathViewHolder? = null
    private var schlageViewHolder: SchlageViewHolder? = null

    /**
     * Backing list for every row. Positions passed in by RecyclerView index straight into it.
     */
    private val mobileKeyAccessList = ArrayList<MobileAccessKey>()
    private val viewItemTypeSaltoSvn = 1
    private val viewItemTypeHid = 2
    private val viewItemTypeVingCard = 3
    private val viewItemTypeOpenPath = 4
    private val viewItemTypeKastle = 5
    private val viewItemTypeSchlage = 6

    /**
     * Returns the same list object the adapter uses internally. A caller that changes it must call
     * a notify method itself.
     */
    val adapterList: ArrayList<MobileAccessKey>
        get() = mobileKeyAccessList

    /**
     * Any unmatched string falls through to VingCard, including "TYPE_VINGCARD". For example, a
     * row of type "FOO" is drawn and bound as VingCard.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mobileKeyAccessList[position].hardwareType) {
            "SALTO" -> viewItemTypeSalto
            "SALTO_SVN" -> viewItemTypeSaltoSvn
            "OPEN_PATH" -> viewItemTypeOpenPath
            "TYPE_HID" -> viewItemTypeHid
            "TYPE_KASTLE" -> viewItemTypeKastle
            "TYPE_SCHLAGE" -> viewItemTypeSchlage
            else -> viewItemTypeVingCard
        }
    }

    /**
     * The Salto, Kastle, HID and VingCard rows share mka_list_key_item. Salto SVN, OpenPath and
     * Schlage rows use their own layouts.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewItemTypeSalto -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.mka_list_key_item, parent, false)
                val saltoViewHolder = SaltoViewHolder(
                    context,
                    view,
                    dataManager,
                    fragmentManager,
                    saltoViewModel,
                    mkaViewModel,
                    lifecycleOwner,
                )
                // The holder is stored so that removeSubscription can later call
                // removeSaltoLockListener on it.
                this.saltoViewHolder = saltoViewHolder
                saltoViewHolder
            }
            viewItemTypeSaltoSvn -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.mka_list_item_salto_svn, parent, false)
                val saltoSvnViewHolder = SaltoSvnViewHolder(
                    context,
                    view,
                    fragmentManager,
                    dataManager,
                    saltoSvnViewModel,
                    mkaViewModel,
                    lifecycleOwner,
                )
                this.saltoSvnViewHolder = saltoSvnViewHolder
                saltoSvnViewHolder
            }
            viewItemTypeKastle -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.mka_list_key_item, parent, false)
                val kastleViewHolder = KastleViewHolder(
                    view,
                    kastleViewModel,
                    mkaViewModel,
                    lifecycleOwner,
                )
                // This field is kept for removeSubscription. The OpenPath and Schlage references
                // below are stored but not read anywhere in this class.
                this.kastleViewHolder = kastleViewHolder
                kastleViewHolder
            }
            viewItemTypeOpenPath -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.mka_list_item_openpath, parent, false)
                val openPathViewHolder = OpenPathViewHolder(
                    context,
                    view,
                    fragmentManager,
                    openPathViewModel,
                    mkaViewModel,
                    lifecycleOwner,
                )
                this.openPathViewHolder = openPathViewHolder
                openPathViewHolder
            }
            viewItemTypeHid -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.mka_list_key_item, parent, false)
                // The HID holder is not stored, so removeSubscription never reaches it.
                HidViewHolder(
                    context,
                    view,
                    fragmentManager,
                    hidViewModel,
                    mkaViewModel,
                    lifecycleOwner,
                )
            }
            viewItemTypeSchlage -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.schlage_item, parent, false)
                schlageViewHolder = SchlageViewHolder(
                    context,
                    view,
                    dataManager,
                    fragmentManager,
                    schlageViewModel,
                    mkaViewModel,
                    lifecycleOwner,
                )
                schlageViewHolder!!
            }
            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.mka_list_key_item, parent, false)
                VingCardViewHolder(
                    context,
                    view,
                    fragmentManager,
                    vingCardViewModel,
                    mkaViewModel,
                    lifecycleOwner,
                )
            }
        }
    }

    /**
     * Salto, Salto SVN, OpenPath and Schlage rows do no per-position binding here. Kastle gets
     * only its position. HID and VingCard get their position plus the row's MobileAccessKey.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        Timber.d("onBindViewHolder, type ${getItemViewType(position)}, position $position")
        when {
            getItemViewType(position) == viewItemTypeSalto -> {
            }
            getItemViewType(position) == viewItemTypeSaltoSvn -> {
            }
            getItemViewType(position) == viewItemTypeOpenPath -> {
            }
            getItemViewType(position) == viewItemTypeKastle -> {
                // The cast relies on onCreateViewHolder having built a KastleViewHolder for this
                // same view type. It would throw if the two mappings diverged.
                val kastleViewHolder = viewHolder as KastleViewHolder
                kastleViewHolder.setKeyCardNumber(position)
            }
            getItemViewType(position) == viewItemTypeHid -> {
                val hidViewHolder = viewHolder as HidViewHolder
                hidViewHolder.setKeyCardNumber(position)
                val mku: MobileAccessKey = mobileKeyAccessList[position]
                hidViewHolder.setHidKeyInformation(mku)
            }
            getItemViewType(position) == viewItemTypeSchlage -> {
            }
            else -> {
                val vingCardViewHolder = viewHolder as VingCardViewHolder
                vingCardViewHolder.setKeyCardNumber(position)
                val mku: MobileAccessKey = mobileKeyAccessList[position]
                vingCardViewHolder.setVingCardKeyInformation(mku)
            }
        }
    }

    override fun getItemCount(): Int {
        return mobileKeyAccessList.size
    }

    /**
     * Clears the list before inserting, so any rows added earlier are dropped and the Salto row
     * becomes the only entry. Nothing changes when the property flag is false.
     */
    fun addSaltoItem() {
        if (dbHelper.isSaltoProperty) {
            mobileKeyAccessList.clear()
            val mobileAccessKey = MobileAccessKey(null, "SALTO", 1, null)
            mobileKeyAccessList.add(0, mobileAccessKey)
            notifyDataSetChanged()
        }
    }

    /**
     * Also clears the list first. If both Salto flags are set and this runs after addSaltoItem,
     * the list ends up as just [SALTO_SVN].
     */
    fun addSaltoSvnItem() {
        if (dbHelper.isSaltoSvnProperty) {
            mobileKeyAccessList.clear()
            val mobileAccessKey = MobileAccessKey(null, "SALTO_SVN", 1, null)
            mobileKeyAccessList.add(0, mobileAccessKey)
            notifyDataSetChanged()
        }
    }

    /**
     * The OpenPath row is de-duplicated by hardware type. It is appended to the end of a non-empty
     * list, or becomes the first entry of an empty one. notifyDataSetChanged still fires when a
     * row already existed.
     */
    fun addOpenPathItem() {
        if (dbHelper.isOpenPathProperty) {
            val mobileAccessKey = MobileAccessKey(null, "OPEN_PATH", 1, null)
            if (mobileKeyAccessList.isNotEmpty()) {
                val openPathIndex = mobileKeyAccessList.indexOfFirst {
                    it.hardwareType == "OPEN_PATH"
                }

                if (openPathIndex < 0) {
                    mobileKeyAccessList.add(mobileAccessKey)
                }
            } else {
                // The list is already empty on this branch, so the clear has no effect; the key
                // simply lands at index 0.
                mobileKeyAccessList.clear()
                mobileKeyAccessList.add(0, mobileAccessKey)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Follows the same add-if-absent rule as addOpenPathItem, keyed on "TYPE_SCHLAGE". The local
     * name openPathIndex actually holds the Schlage index.
     */
    fun addSchlageItem() {
        if (dbHelper.isSchlageProperty) {
            val mobileAccessKey = MobileAccessKey(null, "TYPE_SCHLAGE", 1, null)
            if (mobileKeyAccessList.isNotEmpty()) {
                val openPathIndex = mobileKeyAccessList.indexOfFirst {
                    it.hardwareType == "TYPE_SCHLAGE"
                }

                if (openPathIndex < 0) {
                    mobileKeyAccessList.add(mobileAccessKey)
                }
            } else {
                mobileKeyAccessList.clear()
                mobileKeyAccessList.add(0, mobileAccessKey)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Requires both the Kastle property flag and API level 23 (M) or higher. On older devices no
     * row is added and no notify is sent.
     */
    fun addKastleItem() {
        if (dbHelper.isKastleProperty) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val mobileAccessKey = MobileAccessKey(null, "TYPE_KASTLE", 1, null)
                if (mobileKeyAccessList.isNotEmpty()) {
                    val kastleIndex = mobileKeyAccessList.indexOfFirst {
                        it.hardwareType == "TYPE_KASTLE"
                    }

                    if (kastleIndex < 0) {
                        mobileKeyAccessList.add(mobileAccessKey)
                    }
                } else {
                    mobileKeyAccessList.clear()
                    mobileKeyAccessList.add(0, mobileAccessKey)
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Gated on the HID subscription/perpetual flag rather than a property flag. The same
     * de-duplication by hardware type applies.
     */
    fun addHidItem() {
        if (dbHelper.isHidSubscriptionOrPerpetual) {
            val mobileAccessKey = MobileAccessKey(null, "TYPE_HID", 1, null)
            if (mobileKeyAccessList.isNotEmpty()) {
                val hidIndex = mobileKeyAccessList.indexOfFirst {
                    it.hardwareType == "TYPE_HID"
                }
                if (hidIndex < 0) {
                    mobileKeyAccessList.add(mobileAccessKey)
                }
            } else {
                mobileKeyAccessList.clear()
                mobileKeyAccessList.add(0, mobileAccessKey)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Adds a single "TYPE_VINGCARD" placeholder, which getItemViewType routes to the VingCard
     * holder through its else branch.
     */
    fun addVingCardItem() {
        if (dbHelper.isVingCardProperty) {
            val mobileAccessKey = MobileAccessKey(null, "TYPE_VINGCARD", 1, null)
            if (mobileKeyAccessList.isNotEmpty()) {
                val vingCardIndex = mobileKeyAccessList.indexOfFirst {
                    it.hardwareType == "TYPE_VINGCARD"
                }
                if (vingCardIndex < 0) {
                    mobileKeyAccessList.add(mobileAccessKey)
                }
            } else {
                mobileKeyAccessList.clear()
                mobileKeyAccessList.add(0, mobileAccessKey)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Detaches lock listeners only from the latest Salto, Salto SVN and Kastle holders. Holders
     * recycled or replaced earlier are not reached.
     */
    fun removeSubscription() {
        if (saltoViewHolder != null) {
            saltoViewHolder!!.removeSaltoLockListener()
        }
        if (saltoSvnViewHolder != null) {
            saltoSvnViewHolder!!.removeSaltoLockListener()
        }
        if (kastleViewHolder != null) {
            kastleViewHolder!!.removeKastleLockListener()
        }
    }

    /**
     * A null list returns at once and leaves the current rows untouched. An empty, non-null list
     * still rebuilds the placeholder rows.
     */
    fun setHidVingcardKeyInfo(hardwareType: String, mobileKeyList: List<OrigoMobileKey>?) {
        if (mobileKeyList == null) return

        // The order matters. Salto and Salto SVN each clear the list, so they must run first.
        // Kastle appends after them. The keys follow, and OpenPath and Schlage are appended last.
        mobileKeyAccessList.clear()
        addSaltoItem()
        addSaltoSvnItem()
        addKastleItem()
        // Each key is skipped if any existing row has the same identifier value; the check scans
        // the whole list, so the work is quadratic. For example, starting from [SALTO] with keys
        // [A, B, A], the result is [SALTO, A, B], because the second A matches the first.
        for (i in mobileKeyList.indices) {
            var flag = true
            if (mobileKeyAccessList.isNotEmpty()) {
                for (j in mobileKeyAccessList.indices) {
                    val mku: MobileAccessKey = mobileKeyAccessList[j]
                    // Placeholder rows have no mobileKey, so this is null for them.
                    val mobileKeyId = mku.mobileKey?.identifier?.value()
                    if (mobileKeyId == mobileKeyList[i].identifier.value()) {
                        flag = false
                        break
                    }
                }
            }
            if (flag) {
                // Every key gets the hardwareType passed in by the caller. That value alone
                // decides whether the row is drawn as HID or as VingCard.
                val mobileAccessKey = MobileAccessKey(mobileKeyList[i], hardwareType)
                mobileKeyAccessList.add(mobileAccessKey)
            }
        }
        // This notify runs before addOpenPathItem and addSchlageItem, which each send their own
        // notify if their flag is set.
        notifyDataSetChanged()
        addOpenPathItem()
        addSchlageItem()
    }

    /**
     * Empties the list and redraws. It does not call removeSubscription, so the stored holders
     * keep their listeners.
     */
    fun clearAdapterList() {
        mobileKeyAccessList.clear()
        notifyDataSetChanged()
    }

    /**
     * Also returns true when the list holds only placeholder rows such as SALTO or OPEN_PATH.
     */
    fun keysIsExist(): Boolean {
        return mobileKeyAccessList.isNotEmpty()
    }
}
