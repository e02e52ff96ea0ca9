/*
 * Declares the realmGet$/realmSet$ accessor pairs for a staff work order's service data, which
 * both work-order details response interfaces link through their serviceData accessors. Fields
 * come in three shapes. Scalar values are String, Integer, Float or Boolean, all object types that
 * can hold null. Single links point to other model records such as IssueDetail, Suite or
 * AssignedTo. RealmList fields hold lists of model records or of strings. Dates and times,
 * including created, lastUpdated and the action dates, are strings, so ordering or comparing them
 * depends on how readers parse them.
 */
package io.realm;

import com.garlero.riseliving.models.common.AssignmentCategoryId;
import com.garlero.riseliving.models.common.Image;
import com.garlero.riseliving.models.common.NotifyId;
import com.garlero.riseliving.models.common.PropertyReservationId;
import com.garlero.riseliving.models.common.ResidentId;
import com.garlero.riseliving.models.common.ServicesCategoryId;
import com.garlero.riseliving.models.common.UnitsId;
import com.garlero.riseliving.models.common.UsersId;
import com.garlero.riseliving.models.common.assignments.AssignmentCustomField;
import com.garlero.riseliving.models.common.newsfeed.Document;
import com.garlero.riseliving.models.common.tasks.ClosedBy;
import com.garlero.riseliving.models.common.tasks.EquipmentCategoryId;
import com.garlero.riseliving.models.common.tasks.EquipmentId;
import com.garlero.riseliving.models.common.tasks.Estimation;
import com.garlero.riseliving.models.common.tasks.ReOpenedBy;
import com.garlero.riseliving.models.common.tasks.StartedBy;
import com.garlero.riseliving.models.common.user.AssignedTo;
import com.garlero.riseliving.models.common.workorders.Labor;
import com.garlero.riseliving.models.common.workorders.Material;
import com.garlero.riseliving.models.common.workorders.Questions;
import com.garlero.riseliving.models.resident.common.ToEmail;
import com.garlero.riseliving.models.resident.workorder.ApproveActionBy;
import com.garlero.riseliving.models.staff.details.CategoryIdDetail;
import com.garlero.riseliving.models.staff.details.IssueDetail;
import com.garlero.riseliving.models.staff.details.ProblemIdDetail;
import com.garlero.riseliving.models.staff.details.Suite;
import com.garlero.riseliving.models.staff.workorder.WorkOrderPropertyData;

public interface com_garlero_riseliving_models_staff_details_ServiceDataWorkorderStaffRealmProxyInterface {
    /**
     * workOrderStatus and approvalStatus are Integer codes; nothing here limits their allowed
     * values, and a null must be checked before unboxing.
     */
    public Integer realmGet$workOrderStatus();
    public void realmSet$workOrderStatus(Integer value);
    public String realmGet$guestId();
    public void realmSet$guestId(String value);
    public String realmGet$closureNote();
    public void realmSet$closureNote(String value);
    public String realmGet$kioskId();
    public void realmSet$kioskId(String value);
    /**
     * amountPaid and amountDue are boxed Float, so they may be null and carry binary
     * floating-point rounding. totalPrice further down is a String instead and must be parsed
     * before any arithmetic with these two.
     */
    public Float realmGet$amountPaid();
    public void realmSet$amountPaid(Float value);
    public String realmGet$confirmDate();
    public void realmSet$confirmDate(String value);
    public String realmGet$cancelledDate();
    public void realmSet$cancelledDate(String value);
    /**
     * isAddedbyKios, validPass, isSigned, isClosed and the other flags are Boolean rather than
     * boolean, so each has three states: true, false and null.
     */
    public Boolean realmGet$isAddedbyKios();
    public void realmSet$isAddedbyKios(Boolean value);
    public String realmGet$reservationNote();
    public void realmSet$reservationNote(String value);
    public String realmGet$catSlug();
    public void realmSet$catSlug(String value);
    public String realmGet$propertyId();
    public void realmSet$propertyId(String value);
    public String realmGet$expirationDate();
    public void realmSet$expirationDate(String value);
    public Boolean realmGet$validPass();
    public void realmSet$validPass(Boolean value);
    public Boolean realmGet$isSigned();
    public void realmSet$isSigned(Boolean value);
    public Boolean realmGet$isClosed();
    public void realmSet$isClosed(Boolean value);
    public Boolean realmGet$isConfirmByResident();
    public void realmSet$isConfirmByResident(Boolean value);
    /**
     * Links one WorkOrderPropertyData record instead of holding property fields inline.
     */
    public WorkOrderPropertyData realmGet$propertyData();
    public void realmSet$propertyData(WorkOrderPropertyData value);
    public Boolean realmGet$permissionToEnter();
    public void realmSet$permissionToEnter(Boolean value);
    public Boolean realmGet$residentFacing();
    public void realmSet$residentFacing(Boolean value);
    public String realmGet$suiteId();
    public void realmSet$suiteId(String value);
    /**
     * v and isBooked are Integer rather than Boolean, so isBooked can hold any integer or null,
     * not only two states.
     */
    public Integer realmGet$v();
    public void realmSet$v(Integer value);
    public Integer realmGet$isBooked();
    public void realmSet$isBooked(Integer value);
    /**
     * packageImages is one String, while images further down is a list of Image records; the two
     * are separate fields.
     */
    public String realmGet$packageImages();
    public void realmSet$packageImages(String value);
    public Boolean realmGet$status();
    public void realmSet$status(Boolean value);
    /**
     * labors, materials and estimation are lists of linked model records. Each setter takes a
     * whole RealmList, so adding one entry goes through the list the getter returns.
     */
    public RealmList<Labor> realmGet$labors();
    public void realmSet$labors(RealmList<Labor> value);
    public RealmList<Material> realmGet$materials();
    public void realmSet$materials(RealmList<Material> value);
    public RealmList<Estimation> realmGet$estimation();
    public void realmSet$estimation(RealmList<Estimation> value);
    public String realmGet$carrier();
    public void realmSet$carrier(String value);
    public String realmGet$totalPrice();
    public void realmSet$totalPrice(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$entryNote();
    public void realmSet$entryNote(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public Integer realmGet$approvalStatus();
    public void realmSet$approvalStatus(Integer value);
    public String realmGet$lastUpdated();
    public void realmSet$lastUpdated(String value);
    public Integer realmGet$rating();
    public void realmSet$rating(Integer value);
    public Boolean realmGet$havePet();
    public void realmSet$havePet(Boolean value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$woDeclineReason();
    public void realmSet$woDeclineReason(String value);
    public Float realmGet$amountDue();
    public void realmSet$amountDue(Float value);
    public String realmGet$rejectReason();
    public void realmSet$rejectReason(String value);
    public Boolean realmGet$estimateNeeded();
    public void realmSet$estimateNeeded(Boolean value);
    public RealmList<ToEmail> realmGet$toEmails();
    public void realmSet$toEmails(RealmList<ToEmail> value);
    public String realmGet$serviceNumber();
    public void realmSet$serviceNumber(String value);
    public String realmGet$created();
    public void realmSet$created(String value);
    public RealmList<AssignmentCustomField> realmGet$assignmentCustomFields();
    public void realmSet$assignmentCustomFields(RealmList<AssignmentCustomField> value);
    public String realmGet$rejectedDate();
    public void realmSet$rejectedDate(String value);
    public String realmGet$reOpenedDate();
    public void realmSet$reOpenedDate(String value);
    public RealmList<Document> realmGet$documents();
    public void realmSet$documents(RealmList<Document> value);
    public String realmGet$approveActionDate();
    public void realmSet$approveActionDate(String value);
    /**
     * timeto and timefrom are separate strings, so nothing here keeps timefrom before timeto; any
     * check on their order has to happen in the code that sets them.
     */
    public String realmGet$timeto();
    public void realmSet$timeto(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$serviceCloseDate();
    public void realmSet$serviceCloseDate(String value);
    /**
     * guestNames is a list of plain strings, not links to guest records, so it does not follow
     * later changes to any guest record.
     */
    public RealmList<String> realmGet$guestNames();
    public void realmSet$guestNames(RealmList<String> value);
    public String realmGet$location();
    public void realmSet$location(String value);
    /**
     * assignmentCategoryId, categoryIdDetail, servicesCategoryId and the other accessors named
     * with Id or Detail each link a single record of the named type, not an id string; null means
     * no record is linked.
     */
    public AssignmentCategoryId realmGet$assignmentCategoryId();
    public void realmSet$assignmentCategoryId(AssignmentCategoryId value);
    /**
     * Holds a list of NotifyId records, not a single link.
     */
    public RealmList<NotifyId> realmGet$notifyIdDetail();
    public void realmSet$notifyIdDetail(RealmList<NotifyId> value);
    public Boolean realmGet$isDeleted();
    public void realmSet$isDeleted(Boolean value);
    public Boolean realmGet$additionNotify();
    public void realmSet$additionNotify(Boolean value);
    public IssueDetail realmGet$issueDetail();
    public void realmSet$issueDetail(IssueDetail value);
    /**
     * assignedToGroup and assignedTo share the AssignedTo type but are separate links, so setting
     * one leaves the other unchanged.
     */
    public AssignedTo realmGet$assignedToGroup();
    public void realmSet$assignedToGroup(AssignedTo value);
    public String realmGet$timefrom();
    public void realmSet$timefrom(String value);
    public CategoryIdDetail realmGet$categoryIdDetail();
    public void realmSet$categoryIdDetail(CategoryIdDetail value);
    public ServicesCategoryId realmGet$servicesCategoryId();
    public void realmSet$servicesCategoryId(ServicesCategoryId value);
    /**
     * equipmentCategoryIdDetail and equipmentIdDetail are typed EquipmentCategoryId and
     * EquipmentId; they have no Detail type of their own.
     */
    public EquipmentCategoryId realmGet$equipmentCategoryIdDetail();
    public void realmSet$equipmentCategoryIdDetail(EquipmentCategoryId value);
    public ProblemIdDetail realmGet$problemIdDetail();
    public void realmSet$problemIdDetail(ProblemIdDetail value);
    public EquipmentId realmGet$equipmentIdDetail();
    public void realmSet$equipmentIdDetail(EquipmentId value);
    /**
     * residentId links a whole ResidentId record, not an id string, unlike guestId, propertyId and
     * suiteId, which are strings.
     */
    public ResidentId realmGet$residentId();
    public void realmSet$residentId(ResidentId value);
    /**
     * suite links a Suite record while suiteId above is a separate String, so the two can disagree
     * if only one of them is set.
     */
    public Suite realmGet$suite();
    public void realmSet$suite(Suite value);
    /**
     * approveActionBy, reOpenedBy and startedBy each link one record and match by name the date
     * strings approveActionDate, reOpenedDate and startedDate. Each link and its date are set
     * separately.
     */
    public ApproveActionBy realmGet$approveActionBy();
    public void realmSet$approveActionBy(ApproveActionBy value);
    public ReOpenedBy realmGet$reOpenedBy();
    public void realmSet$reOpenedBy(ReOpenedBy value);
    public String realmGet$startedDate();
    public void realmSet$startedDate(String value);
    public StartedBy realmGet$startedBy();
    public void realmSet$startedBy(StartedBy value);
    public PropertyReservationId realmGet$propertyReservationId();
    public void realmSet$propertyReservationId(PropertyReservationId value);
    public AssignedTo realmGet$assignedTo();
    public void realmSet$assignedTo(AssignedTo value);
    public RealmList<Image> realmGet$images();
    public void realmSet$images(RealmList<Image> value);
    public UsersId realmGet$usersId();
    public void realmSet$usersId(UsersId value);
    public RealmList<Questions> realmGet$customWorkOrdersQuestions();
    public void realmSet$customWorkOrdersQuestions(RealmList<Questions> value);
    public ClosedBy realmGet$closedBy();
    public void realmSet$closedBy(ClosedBy value);
    public UnitsId realmGet$unitsId();
    public void realmSet$unitsId(UnitsId value);
}
