package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization derives this class's id from its structure. Adding, removing or retyping a
 * field therefore stops earlier serialized instances from reading back.
 */
public class RateInfo implements Serializable {

	/**
	 * Key case must match exactly: "ChargeableRateInfo" and "ConvertedRateInfo" are capitalised,
	 * the other keys are not.
	 */
	@SerializedName("ChargeableRateInfo")
	@Expose(serialize = false)
	private ChargeableRateInfo chargeableRateInfo;
	/**
	 * Boolean flags default to false when their key is missing. An absent flag and an explicit
	 * false look the same.
	 */
	@SerializedName("priceBreakdown")
	@Expose(serialize = false)
	private boolean priceBreakdown;
	@SerializedName("promo")
	@Expose(serialize = false)
	private boolean promo;
	@SerializedName("rateChange")
	@Expose(serialize = false)
	private boolean rateChange;
	/**
	 * Counts stay 0 when absent, so 0 adults may mean the value was not sent.
	 */
	@SerializedName("numberOfAdults")
	@Expose(serialize = false)
	private int numberOfAdults;
	@SerializedName("numberOfChildren")
	@Expose(serialize = false)
	private int numberOfChildren;
	@SerializedName("cancellationPolicy")
	@Expose(serialize = false)
	private String cancellationPolicy;
	@SerializedName("nonRefundable")
	@Expose(serialize = false)
	private boolean nonRefundable;
	@SerializedName("rateType")
	@Expose(serialize = false)
	private String rateType;
	/**
	 * Also 0 when the key is missing.
	 */
	@SerializedName("currentAllotment")
	@Expose(serialize = false)
	private int currentAllotment;
	@SerializedName("guaranteeRequired")
	@Expose(serialize = false)
	private boolean guaranteeRequired;
	@SerializedName("depositRequired")
	@Expose(serialize = false)
	private boolean depositRequired;
	/**
	 * Kept as the text from the response. Nothing in this class parses it into a number.
	 */
	@SerializedName("taxRate")
	@Expose(serialize = false)
	private String taxRate;

	/**
	 * Same type as chargeableRateInfo but filled independently. It stays null when the response
	 * has no "ConvertedRateInfo" block, even if chargeableRateInfo is set.
	 */
	@SerializedName("ConvertedRateInfo")
	@Expose(serialize = false)
	private ChargeableRateInfo convertedRateInfo;

	/**
	 * @return the chargeableRateInfo
	 */
	public ChargeableRateInfo getChargeableRateInfo() {
		return chargeableRateInfo;
	}

	/**
	 * @param chargeableRateInfo
	 *            the chargeableRateInfo to set
	 */
	public void setChargeableRateInfo(ChargeableRateInfo chargeableRateInfo) {
		this.chargeableRateInfo = chargeableRateInfo;
	}

	/**
	 * @return the priceBreakdown
	 */
	public boolean isPriceBreakdown() {
		return priceBreakdown;
	}

	/**
	 * @param priceBreakdown
	 *            the priceBreakdown to set
	 */
	public void setPriceBreakdown(boolean priceBreakdown) {
		this.priceBreakdown = priceBreakdown;
	}

	/**
	 * @return the promo
	 */
	public boolean isPromo() {
		return promo;
	}

	/**
	 * @param promo
	 *            the promo to set
	 */
	public void setPromo(boolean promo) {
		this.promo = promo;
	}

	/**
	 * @return the rateChange
	 */
	public boolean isRateChange() {
		return rateChange;
	}

	/**
	 * @param rateChange
	 *            the rateChange to set
	 */
	public void setRateChange(boolean rateChange) {
		this.rateChange = rateChange;
	}

	/**
	 * @return the numberOfAdults
	 */
	public int getNumberOfAdults() {
		return numberOfAdults;
	}

	/**
	 * @param numberOfAdults
	 *            the numberOfAdults to set
	 */
	public void setNumberOfAdults(int numberOfAdults) {
		this.numberOfAdults = numberOfAdults;
	}

	/**
	 * @return the numberOfChildren
	 */
	public int getNumberOfChildren() {
		return numberOfChildren;
	}

	/**
	 * @param numberOfChildren
	 *            the numberOfChildren to set
	 */
	public void setNumberOfChildren(int numberOfChildren) {
		this.numberOfChildren = numberOfChildren;
	}

	/**
	 * @return the cancellationPolicy
	 */
	public String getCancellationPolicy() {
		return cancellationPolicy;
	}

	/**
	 * @param cancellationPolicy
	 *            the cancellationPolicy to set
	 */
	public void setCancellationPolicy(String cancellationPolicy) {
		this.cancellationPolicy = cancellationPolicy;
	}

	/**
	 * @return the nonRefundable
	 */
	public boolean isNonRefundable() {
		return nonRefundable;
	}

	/**
	 * @param nonRefundable
	 *            the nonRefundable to set
	 */
	public void setNonRefundable(boolean nonRefundable) {
		this.nonRefundable = nonRefundable;
	}

	/**
	 * @return the rateType
	 */
	public String getRateType() {
		return rateType;
	}

	/**
	 * @param rateType
	 *            the rateType to set
	 */
	public void setRateType(String rateType) {
		this.rateType = rateType;
	}

	/**
	 * @return the currentAllotment
	 */
	public int getCurrentAllotment() {
		return currentAllotment;
	}

	/**
	 * @param currentAllotment
	 *            the currentAllotment to set
	 */
	public void setCurrentAllotment(int currentAllotment) {
		this.currentAllotment = currentAllotment;
	}

	/**
	 * @return the guaranteeRequired
	 */
	public boolean isGuaranteeRequired() {
		return guaranteeRequired;
	}

	/**
	 * @param guaranteeRequired
	 *            the guaranteeRequired to set
	 */
	public void setGuaranteeRequired(boolean guaranteeRequired) {
		this.guaranteeRequired = guaranteeRequired;
	}

	/**
	 * @return the depositRequired
	 */
	public boolean isDepositRequired() {
		return depositRequired;
	}

	/**
	 * @param depositRequired
	 *            the depositRequired to set
	 */
	public void setDepositRequired(boolean depositRequired) {
		this.depositRequired = depositRequired;
	}

	/**
	 * @return the taxRate
	 */
	public String getTaxRate() {
		return taxRate;
	}

	/**
	 * @param taxRate
	 *            the taxRate to set
	 */
	public void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
	}

	/**
	 * @return the convertedRateInfo
	 */
	public ChargeableRateInfo getConvertedRateInfo() {
		return convertedRateInfo;
	}

	/**
	 * @param convertedRateInfo
	 *            the convertedRateInfo to set
	 */
	public void setConvertedRateInfo(ChargeableRateInfo convertedRateInfo) {
		this.convertedRateInfo = convertedRateInfo;
	}

}
