/*
 * Lists the materials of one work order and lets staff add, edit or delete them. newInstance packs
 * the materials into the arguments as JSON strings, along with the service id, property id and
 * status code. onViewCreated rebuilds the list from those strings when it is empty, sets the Add
 * button and the empty message, and attaches the adapter. The host can later replace the contents
 * through updateList. Long-pressing a row opens a menu. Edit hands the material to
 * WorkorderOfflineHelper and opens AddMaterialActivity. Delete asks the server to remove the
 * material and drops the row on success. The materials list is shared with the adapter, so each
 * change is followed by notifyDataSetChanged.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.APIResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkorderOfflineHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.SnackbarUtil

import io.realm.RealmList

import retrofit2.Call

class MaterialsFragment : BaseFragment() {

    /**
     * Set only in initAdapter. updateList and the delete callback use it, so they must run after
     * initAdapter succeeds, or the uninitialized lateinit throws.
     */
    lateinit var adapter: MaterialsAdapter
    /**
     * Status 2 shows Add and offers Delete. Status 123 attaches no long-press menu at all.
     */
    private var mWorkorderStatus: Int = 0
    /**
     * This same instance is passed to the adapter, so it is always changed in place, never
     * reassigned.
     */
    val materials = RealmList<Material>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_materials, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt returns 0 for a missing key, so the Add button is hidden unless status 2 was
        // passed.
        if (arguments != null && arguments?.getInt("workorderStatus") == 2) {
            view.findViewById<Button>(R.id.btnAdd)?.visible()
        } else {
            view.findViewById<Button>(R.id.btnAdd)?.gone()
        }

        if (arguments != null) {
            mWorkorderStatus = arguments?.getInt("workorderStatus") ?: 0
        }

        requireView().findViewById<Button>(R.id.btnAdd).setOnClickListener {
            startActivity(Intent(context, AddMaterialActivity::class.java)
                    .putExtra("service_id", arguments?.getString("service_id").toString())
                    .putExtra("property_id", arguments?.getString("propertyId")))
        }

        // Materials are passed in the arguments as JSON strings
        if (materials.isEmpty()) {
            if (arguments != null) {
                val list = arguments?.getStringArrayList("materialsString")
                if (list != null) {
                    for (item in list) {
                        // Each string is one Material that newInstance serialized with
                        // BaseUtil.toJson.
                        val material = BaseUtil.fromJson(item, Material::class.java) as Material
                        materials.add(material)
                    }
                }
            }
        }
        setNoContentMsgVisibility()
        // If setup throws, the exception is swallowed and adapter stays uninitialized.
        try {
            initAdapter(view)
        } catch (ignore: Exception) {
        }
    }

    /**
     * requireView throws when no view exists, so callbacks that can outlive the view check view
     * before calling this.
     */
    private fun setNoContentMsgVisibility() {
        if (materials.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvInfo).visible()
        } else {
            requireView().findViewById<TextView>(R.id.tvInfo).gone()
        }
    }

    /**
     * Clearing and refilling the shared list keeps the adapter's reference valid. A null argument
     * leaves the list empty and shows the empty message.
     */
    fun updateList(materials: RealmList<Material>?, workorderStatus: Int) {
        this.materials.clear()
        if (materials != null) {
            this.materials.addAll(materials)
        }
        setNoContentMsgVisibility()

        mWorkorderStatus = workorderStatus
        if (workorderStatus != 2) {
            requireView().findViewById<Button>(R.id.btnAdd)?.gone()
        } else {
            requireView().findViewById<Button>(R.id.btnAdd)?.visible()
        }

        adapter.notifyDataSetChanged()
    }

    fun initAdapter(v: View) {
        adapter = MaterialsAdapter(materials, v.context)
        val llm = WrapContentLinearLayoutManager(v.context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = llm
        // Returning here leaves the rows without any long-press handling.
        if (mWorkorderStatus == 123) return

        RvItemClickSupport.addTo(requireView().findViewById(R.id.rvData)).setOnItemLongClickListener(object :
                RvItemClickSupport.OnItemLongClickListener {
            override fun onItemLongClicked(recyclerView: RecyclerView, position: Int, itemView: View): Boolean {
                val popup = PopupMenu(v.context, itemView)
                popup.menu.add(Menu.FIRST, R.id.edit, Menu.FIRST, "Edit")
                // Edit is always offered. Delete is added only for status 2.
                if (mWorkorderStatus == 2)
                    popup.menu.add(Menu.FIRST, R.id.delete, Menu.FIRST, "Delete")
                popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        when (item.itemId) {
                            R.id.edit -> {
                                // The material is handed over through WorkorderOfflineHelper, not
                                // in the Intent. The row's position goes along as index, with
                                // add_edit_item set to true.
                                WorkorderOfflineHelper.setMaterialData(materials[position])
                                startActivity(Intent(context, AddMaterialActivity::class.java)
                                        .putExtra("service_id", arguments?.getString("service_id").toString())
                                        .putExtra("property_id", arguments?.getString("propertyId"))
                                        .putExtra("add_edit_item", true)
                                        .putExtra("index", position))
                                return true
                            }

                            R.id.delete -> {
                                // position is the row index captured when the popup opened.
                                deleteItemFromServer(position)
                                return true
                            }

                            else -> return false
                        }
                    }
                })
                popup.show()
                return true
            }
        })
    }

    private fun deleteItemFromServer(position: Int) {
        // Materials without an id return before any progress indicator or request.
        val materialId = materials[position]?.id ?: return
        showProgress()
        val call = App.appComponent.serverAPI.deleteMaterialFromWorkOrder(
                "Bearer " + App.dataManager?.authToken,
                arguments?.getString("service_id").toString(),
                materialId
        )

        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<APIResponse> {
            override fun onResponse(response: APIResponse) {
                try {
                    // Removes by the index captured at long-press time. An out-of-range index is
                    // swallowed, so hideProgress below still runs.
                    materials.removeAt(position)
                    adapter.notifyDataSetChanged()
                    // The response may arrive after the view is destroyed, and
                    // setNoContentMsgVisibility would then throw in requireView.
                    if (view != null) setNoContentMsgVisibility()
                } catch (ignore: IndexOutOfBoundsException) {
                }
                hideProgress()
            }

            override fun onFailure(call: Call<APIResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // The message is shown only while the view exists and the error carries one, while
                // progress is hidden in both cases.
                if (view != null) errorModel?.msg?.let { showSnackBarMessage(it) }
                hideProgress()
            }
        })
    }

    fun showSnackBarMessage(errorMessage: String) {
        SnackbarUtil.displaySnackbar(requireView().findViewById(R.id.rvData), errorMessage)
    }

    companion object {
        /**
         * Materials become JSON strings so they can travel in the arguments Bundle. A null list is
         * stored as an empty one.
         */
        fun newInstance(materials: RealmList<Material>?, serviceId: String, workorderStatus: Int, propertyId: String): MaterialsFragment {
            val fragment = MaterialsFragment()
            val args = Bundle()
            val list: ArrayList<String> = arrayListOf()
            if (materials != null) {
                for (item in materials) {
                    list.add(BaseUtil.toJson(item))
                }
            }
            args.putStringArrayList("materialsString", list)
            args.putString("service_id", serviceId)
            args.putInt("workorderStatus", workorderStatus)
            args.putString("propertyId", propertyId)
            fragment.arguments = args
            return fragment
        }
    }
}
