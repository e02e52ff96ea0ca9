/*
 * Declares the Realm accessor pairs for a catalogue material record, the type that a work-order
 * material links to through its materialId. It holds naming and part data, a category id kept as a
 * String, cost, inventory and markup values, and tax, status and deletion flags.
 */
package io.realm;

public interface com_garlero_riseliving_models_common_workorders_MaterialIdRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$propertyId();
    public void realmSet$propertyId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$partNumber();
    public void realmSet$partNumber(String value);
    public String realmGet$manufacturer();
    public void realmSet$manufacturer(String value);
    public String realmGet$materialCategoryId();
    public void realmSet$materialCategoryId(String value);
    /**
     * unitCost and tax are primitive float and cannot be null. inventoryQuantity and markupRate
     * are boxed Float and can be null, so only the boxed ones need a null check before arithmetic.
     */
    public float realmGet$unitCost();
    public void realmSet$unitCost(float value);
    public Float realmGet$inventoryQuantity();
    public void realmSet$inventoryQuantity(Float value);
    public Float realmGet$markupRate();
    public void realmSet$markupRate(Float value);
    public Boolean realmGet$isTaxable();
    public void realmSet$isTaxable(Boolean value);
    public float realmGet$tax();
    public void realmSet$tax(float value);
    public Boolean realmGet$status();
    public void realmSet$status(Boolean value);
    public Boolean realmGet$isDeleted();
    public void realmSet$isDeleted(Boolean value);
    public String realmGet$created();
    public void realmSet$created(String value);
    /**
     * A boxed Boolean that is null is neither true nor false, and testing it directly in an if
     * statement throws NullPointerException.
     */
    public Boolean realmGet$trackInventory();
    public void realmSet$trackInventory(Boolean value);
    public Boolean realmGet$isMarkupRate();
    public void realmSet$isMarkupRate(Boolean value);
}
