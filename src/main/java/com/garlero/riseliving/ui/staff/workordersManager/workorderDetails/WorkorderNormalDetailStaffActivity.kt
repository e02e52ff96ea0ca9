package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.ReopenWorkorderRequest
import com.garlero.riseliving.models.common.workorders.StartWorkorderRequest
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.staff.AddThreadRequest
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsRequest
import com.garlero.riseliving.models.staff.details.WorkorderNormalDetailsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.helper.coments.CommentsController
import javax.inject.Inject

// Staff screen showing the details of a work order.
class WorkorderNormalDetailStaffActivity: BaseActivity() {

    private var isOpenedWorkOrder: Boolean = false
    private var isCloseWorkorderDialogShowed = false
    private var alertDialogCloseWorkorder: View? = null
    private var viewPagerAdapter: DetailsViewPagerAdapter? = null

    var serviceId: String = ""
    var propertyId = ""
    var imagesList = ArrayList<Bitmap>()

    var mWorkorderNormalDetailsResponse: WorkorderNormalDetailsResponse? = null
    var isWOCreationMsgShown = false
    var workOrderStatus: Int = 0

    @Inject
    lateinit var serverAPI: ServerAPI

    @Inject
    lateinit var workorderNormalDetailsRequest: WorkorderNormalDetailsRequest

    @Inject
    lateinit var addThreadRequest: AddThreadRequest

    @Inject
    lateinit var workorderEmergencyUpdateRequest: WorkorderEmergencyUpdateCloseRequest

    @Inject
    lateinit var reopenWorkorderRequest: ReopenWorkorderRequest

    @Inject
    lateinit var startWorkorderRequest: StartWorkorderRequest

    var comentsController = CommentsController()
    var amountDue = 0f
    var catSlug = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workorder_normal_details)
        // These @Inject fields are filled by hand from App.appComponent; any lateinit read before
        // this point throws UninitializedPropertyAccessException.
        serverAPI = App.appComponent.getServerAPI()
        workorderNormalDetailsRequest = App.appComponent.getWorkorderNormalDetailsRequest()
        addThreadRequest = App.appComponent.getAddThreadRequest()
        workorderEmergencyUpdateRequest = App.appComponent.getWorkorderEmergencyUpdateCloseRequest()
        reopenWorkorderRequest = App.appComponent.getReopenWorkorderRequest()
        startWorkorderRequest = App.appComponent.getStartWorkorderRequest()
        // Runs after every injected field is assigned, so the UI, chat and push setup can use the
        // request objects and serverAPI.
        initUi()
        initChat()
        checkIsFromPush()

    }

    /**
     * Runs on every return to the screen, not only the first, so details are reloaded each time
     * the activity comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        // When online, the stored copy is shown first and then the server request runs. When
        // offline, only the stored copy is loaded.
        if (checkConnection()) {
            getDetailsFromDb(true)
            // A missing "is_add_comment" extra counts as false.
            getDetails(intent.getBooleanExtra("is_add_comment", false))
        } else {
            getDetailsFromDb()
        }
        // Logged on every resume, whether the connection check passed or not.
        sendFirebaseAnalyticsScreenView(getAnalyticsNames().staffWorkOrdersDetails)

    }
}
