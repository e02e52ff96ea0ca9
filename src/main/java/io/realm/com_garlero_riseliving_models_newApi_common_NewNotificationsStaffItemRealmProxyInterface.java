/*
 * Declares the Realm accessor pairs for one staff notification item. It stores a type, message,
 * count, timestamps and a long createdMs next to the created text. It carries links to units,
 * authors, services, assignees, a reservation item, a resident and property details, along with
 * work-order fields such as status, price, approval and problem text. Several references appear
 * both as a plain String id and as a linked object, for example unitsId next to unit, serviceId
 * next to service, and assignedTo next to assignedGroup and assignedUser.
 */
package io.realm;

import com.garlero.riseliving.models.common.ResidentId;
import com.garlero.riseliving.models.common.Service;
import com.garlero.riseliving.models.common.ServiceId;
import com.garlero.riseliving.models.common.ToUsersId;
import com.garlero.riseliving.models.common.UnitsId;
import com.garlero.riseliving.models.common.UsersId;
import com.garlero.riseliving.models.common.user.AssignedTo;
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem;
import com.garlero.riseliving.models.staff.workorder.WoPropertyInfo;

public interface com_garlero_riseliving_models_newApi_common_NewNotificationsStaffItemRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$itemType();
    public void realmSet$itemType(String value);
    public Integer realmGet$count();
    public void realmSet$count(Integer value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$created();
    public void realmSet$created(String value);
    /**
     * unit links a UnitsId object, while unitsId on a later line holds a separate String; setting
     * one does not update the other.
     */
    public UnitsId realmGet$unit();
    public void realmSet$unit(UnitsId value);
    public String realmGet$servicesCategoryId();
    public void realmSet$servicesCategoryId(String value);
    public String realmGet$unitsId();
    public void realmSet$unitsId(String value);
    public UsersId realmGet$author();
    public void realmSet$author(UsersId value);
    /**
     * assignedTo is a String, while assignedGroup and assignedUser are AssignedTo objects and
     * assignedToUserName is another String; all four are stored independently.
     */
    public String realmGet$assignedTo();
    public void realmSet$assignedTo(String value);
    /**
     * toUsersId is a list of linked ToUsersId objects, while notifyId is a RealmList of plain
     * String values.
     */
    public RealmList<ToUsersId> realmGet$toUsersId();
    public void realmSet$toUsersId(RealmList<ToUsersId> value);
    public RealmList<String> realmGet$notifyId();
    public void realmSet$notifyId(RealmList<String> value);
    /**
     * countUnreadNotifications is a primitive int that cannot be null, unlike the boxed Integer
     * count above.
     */
    public int realmGet$countUnreadNotifications();
    public void realmSet$countUnreadNotifications(int value);
    /**
     * timeto and timefrom are stored as Strings, so any time comparison needs parsing first.
     */
    public String realmGet$timeto();
    public void realmSet$timeto(String value);
    public Integer realmGet$workOrderStatus();
    public void realmSet$workOrderStatus(Integer value);
    public String realmGet$propertyId();
    public void realmSet$propertyId(String value);
    /**
     * totalPrice is a boxed Double and amountDue a boxed Float, so combining them mixes precisions
     * and must handle null for each.
     */
    public Double realmGet$totalPrice();
    public void realmSet$totalPrice(Double value);
    public Integer realmGet$approvalStatus();
    public void realmSet$approvalStatus(Integer value);
    public String realmGet$woType();
    public void realmSet$woType(String value);
    public Boolean realmGet$isSigned();
    public void realmSet$isSigned(Boolean value);
    public ServiceId realmGet$serviceId();
    public void realmSet$serviceId(ServiceId value);
    public Service realmGet$service();
    public void realmSet$service(Service value);
    public String realmGet$serviceNumber();
    public void realmSet$serviceNumber(String value);
    public AssignedTo realmGet$assignedGroup();
    public void realmSet$assignedGroup(AssignedTo value);
    public AssignedTo realmGet$assignedUser();
    public void realmSet$assignedUser(AssignedTo value);
    public Float realmGet$amountDue();
    public void realmSet$amountDue(Float value);
    public String realmGet$problem();
    public void realmSet$problem(String value);
    /**
     * isBooked is an Integer, not a Boolean, so callers compare a number rather than test a flag,
     * and it may also be null.
     */
    public Integer realmGet$isBooked();
    public void realmSet$isBooked(Integer value);
    /**
     * The getter named propertyReservationId returns a full AvailableReservationsItem object, not
     * an id string.
     */
    public AvailableReservationsItem realmGet$propertyReservationId();
    public void realmSet$propertyReservationId(AvailableReservationsItem value);
    public String realmGet$usersId();
    public void realmSet$usersId(String value);
    public ResidentId realmGet$residentId();
    public void realmSet$residentId(ResidentId value);
    public String realmGet$timefrom();
    public void realmSet$timefrom(String value);
    /**
     * createdMs is a primitive long and never null, unlike the created String.
     */
    public long realmGet$createdMs();
    public void realmSet$createdMs(long value);
    public WoPropertyInfo realmGet$property();
    public void realmSet$property(WoPropertyInfo value);
    public String realmGet$assignedToUserName();
    public void realmSet$assignedToUserName(String value);
}
