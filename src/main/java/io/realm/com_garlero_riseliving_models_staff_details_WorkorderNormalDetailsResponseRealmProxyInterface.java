/*
 * Declares realmGet$/realmSet$ accessor pairs for a normal work-order details response. It holds a
 * code, an id, one linked ServiceDataWorkorderStaff record, and lists of TaskDatum and ThreadDatum
 * records. Unlike the work-order details response above, it has no message or emailsent field.
 */
package io.realm;

import com.garlero.riseliving.models.common.ThreadDatum;
import com.garlero.riseliving.models.common.tasks.TaskDatum;
import com.garlero.riseliving.models.staff.details.ServiceDataWorkorderStaff;

public interface com_garlero_riseliving_models_staff_details_WorkorderNormalDetailsResponseRealmProxyInterface {
    public Integer realmGet$code();
    public void realmSet$code(Integer value);
    public ServiceDataWorkorderStaff realmGet$serviceData();
    public void realmSet$serviceData(ServiceDataWorkorderStaff value);
    public RealmList<TaskDatum> realmGet$taskData();
    public void realmSet$taskData(RealmList<TaskDatum> value);
    public RealmList<ThreadDatum> realmGet$threadData();
    public void realmSet$threadData(RealmList<ThreadDatum> value);
    public String realmGet$id();
    public void realmSet$id(String value);
}
