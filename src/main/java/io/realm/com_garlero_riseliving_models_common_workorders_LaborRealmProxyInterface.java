/*
 * Declares the getter and setter pairs that Realm proxy classes implement to read and write each
 * stored field of a labor entry on a work order. The fields cover ids and notes, hours, rate and
 * cost figures, basic and markup tax percentages and amounts with their applicability flags, and
 * links to an AddedBy and a LaborRateId object. Each field has one realmGet$ and one realmSet$
 * method with the same type, so changing a field's type means changing both.
 */
package io.realm;

import com.garlero.riseliving.models.common.workorders.AddedBy;
import com.garlero.riseliving.models.common.workorders.LaborRateId;

public interface com_garlero_riseliving_models_common_workorders_LaborRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$notes();
    public void realmSet$notes(String value);
    /**
     * Hours, rate and the cost figures are boxed Float, so any of them may be null, and unboxing a
     * null result into a float throws NullPointerException.
     */
    public Float realmGet$hours();
    public void realmSet$hours(Float value);
    public Float realmGet$rate();
    public void realmSet$rate(Float value);
    public Float realmGet$laborCost();
    public void realmSet$laborCost(Float value);
    public Float realmGet$totalCost();
    public void realmSet$totalCost(Float value);
    public String realmGet$created();
    public void realmSet$created(String value);
    public Boolean realmGet$isYardiType();
    public void realmSet$isYardiType(Boolean value);
    public Boolean realmGet$importExportToYardi();
    public void realmSet$importExportToYardi(Boolean value);
    public AddedBy realmGet$addedBy();
    public void realmSet$addedBy(AddedBy value);
    /**
     * isBillable is a primitive boolean while every other flag here is a boxed Boolean, so it can
     * never be null.
     */
    public boolean realmGet$isBillable();
    public void realmSet$isBillable(boolean value);
    public LaborRateId realmGet$laborRateId();
    public void realmSet$laborRateId(LaborRateId value);
    public Float realmGet$basicTaxPercentage();
    public void realmSet$basicTaxPercentage(Float value);
    public Float realmGet$markupTaxPercentage();
    public void realmSet$markupTaxPercentage(Float value);
    public Float realmGet$basicTaxAmount();
    public void realmSet$basicTaxAmount(Float value);
    public Boolean realmGet$isBasicTaxApplicable();
    public void realmSet$isBasicTaxApplicable(Boolean value);
    public Float realmGet$markupTaxAmount();
    public void realmSet$markupTaxAmount(Float value);
    public Boolean realmGet$isMarkupTaxApplicable();
    public void realmSet$isMarkupTaxApplicable(Boolean value);
}
