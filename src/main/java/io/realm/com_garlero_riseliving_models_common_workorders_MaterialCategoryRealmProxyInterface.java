/*
 * Declares the Realm accessor pairs for a material category record: id, name, status, property id,
 * creation text, deletion flag, an Integer v, the adding user as a plain String id, and the
 * materials the category holds.
 */
package io.realm;

import com.garlero.riseliving.models.common.workorders.category.Materials;

public interface com_garlero_riseliving_models_common_workorders_MaterialCategoryRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Boolean realmGet$status();
    public void realmSet$status(Boolean value);
    public String realmGet$propertyId();
    public void realmSet$propertyId(String value);
    public String realmGet$created();
    public void realmSet$created(String value);
    public Boolean realmGet$isDeleted();
    public void realmSet$isDeleted(Boolean value);
    public String realmGet$addedBy();
    public void realmSet$addedBy(String value);
    public Integer realmGet$v();
    public void realmSet$v(Integer value);
    /**
     * The category holds a RealmList of linked Materials objects, not a list of ids.
     */
    public RealmList<Materials> realmGet$materials();
    public void realmSet$materials(RealmList<Materials> value);
}
