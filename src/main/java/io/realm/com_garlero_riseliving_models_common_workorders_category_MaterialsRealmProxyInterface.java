/*
 * Declares the Realm accessor pairs for a flattened material entry listed under a material
 * category. It combines catalogue fields such as part number, manufacturer, unit cost, tax and
 * inventory with line fields such as quantity, notes, cost and tax amounts, and the billable flag.
 * References to the material, its category and the adding user are all held as String ids, not as
 * linked objects.
 */
package io.realm;

public interface com_garlero_riseliving_models_common_workorders_category_MaterialsRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$propertyId();
    public void realmSet$propertyId(String value);
    public String realmGet$materialCategoryId();
    public void realmSet$materialCategoryId(String value);
    /**
     * The monetary and percentage values here are primitive float and cannot be null. markupRate,
     * inventoryQuantity and quantity are boxed Float and may be null, so arithmetic that mixes the
     * two kinds must check the boxed values first.
     */
    public float realmGet$unitCost();
    public void realmSet$unitCost(float value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Boolean realmGet$status();
    public void realmSet$status(Boolean value);
    public float realmGet$materialCost();
    public void realmSet$materialCost(float value);
    public float realmGet$markupTaxPercentage();
    public void realmSet$markupTaxPercentage(float value);
    public Boolean realmGet$isMarkupTaxApplicable();
    public void realmSet$isMarkupTaxApplicable(Boolean value);
    public float realmGet$basicTaxPercentage();
    public void realmSet$basicTaxPercentage(float value);
    public float realmGet$basicTaxAmount();
    public void realmSet$basicTaxAmount(float value);
    public float realmGet$markupTaxAmount();
    public void realmSet$markupTaxAmount(float value);
    public Float realmGet$markupRate();
    public void realmSet$markupRate(Float value);
    public Boolean realmGet$isBasicTaxApplicable();
    public void realmSet$isBasicTaxApplicable(Boolean value);
    public float realmGet$tax();
    public void realmSet$tax(float value);
    public String realmGet$created();
    public void realmSet$created(String value);
    public float realmGet$totalCost();
    public void realmSet$totalCost(float value);
    public String realmGet$partNumber();
    public void realmSet$partNumber(String value);
    public Boolean realmGet$isTaxable();
    public void realmSet$isTaxable(Boolean value);
    public Boolean realmGet$isMarkupRate();
    public void realmSet$isMarkupRate(Boolean value);
    public Float realmGet$inventoryQuantity();
    public void realmSet$inventoryQuantity(Float value);
    public Boolean realmGet$trackInventory();
    public void realmSet$trackInventory(Boolean value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    /**
     * materialId and addedBy are plain Strings here, while MaterialRealmProxyInterface types the
     * same names as MaterialId and AddedBy objects, so values cannot be assigned across the two
     * directly.
     */
    public String realmGet$materialId();
    public void realmSet$materialId(String value);
    public String realmGet$manufacturer();
    public void realmSet$manufacturer(String value);
    public String realmGet$addedBy();
    public void realmSet$addedBy(String value);
    public Float realmGet$quantity();
    public void realmSet$quantity(Float value);
    /**
     * The status, tax, markup, billable and deletion flags are all boxed Boolean and may be null,
     * which differs from a stored false.
     */
    public Boolean realmGet$isDeleted();
    public void realmSet$isDeleted(Boolean value);
    public Boolean realmGet$isBillable();
    public void realmSet$isBillable(Boolean value);
}
