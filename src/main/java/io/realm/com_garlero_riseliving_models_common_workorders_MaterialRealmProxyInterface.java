/*
 * Declares the Realm accessor pairs for one material line on a work order. The line links to its
 * catalogue MaterialId and to an AddedBy user. It stores its own unit cost, quantity, material and
 * total cost, and basic and markup tax amounts and percentages with their applicability flags,
 * plus a billable flag.
 */
package io.realm;

import com.garlero.riseliving.models.common.workorders.AddedBy;
import com.garlero.riseliving.models.common.workorders.MaterialId;

public interface com_garlero_riseliving_models_common_workorders_MaterialRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    /**
     * The link is a MaterialId object here, whereas the category Materials type keeps materialId
     * as a String, so copying between the two needs the linked object's id.
     */
    public MaterialId realmGet$materialId();
    public void realmSet$materialId(MaterialId value);
    public AddedBy realmGet$addedBy();
    public void realmSet$addedBy(AddedBy value);
    /**
     * All cost and tax amounts here are primitive float and never null, but quantity is a boxed
     * Float. Multiplying a null quantity by unitCost unboxes it and throws NullPointerException.
     */
    public float realmGet$unitCost();
    public void realmSet$unitCost(float value);
    public Float realmGet$quantity();
    public void realmSet$quantity(Float value);
    public float realmGet$materialCost();
    public void realmSet$materialCost(float value);
    public float realmGet$totalCost();
    public void realmSet$totalCost(float value);
    public Boolean realmGet$isBillable();
    public void realmSet$isBillable(Boolean value);
    public Boolean realmGet$isBasicTaxApplicable();
    public void realmSet$isBasicTaxApplicable(Boolean value);
    public float realmGet$basicTaxAmount();
    public void realmSet$basicTaxAmount(float value);
    public float realmGet$basicTaxPercentage();
    public void realmSet$basicTaxPercentage(float value);
    public Boolean realmGet$isMarkupTaxApplicable();
    public void realmSet$isMarkupTaxApplicable(Boolean value);
    public float realmGet$markupTaxAmount();
    public void realmSet$markupTaxAmount(float value);
    public float realmGet$markupTaxPercentage();
    public void realmSet$markupTaxPercentage(float value);
    public String realmGet$created();
    public void realmSet$created(String value);
}
