/*
 * Holds the price figures of one room rate read from JSON: the total, the highest nightly rate,
 * the average nightly rate and their currency code. All fields are read-only. Gson leaves a field
 * at 0, or at null for the currency, when its key is missing.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChargeableRateInfo implements Serializable {

	@SerializedName("total")
	@Expose(serialize = false)
	private float total;
	@SerializedName("maxNightlyRate")
	@Expose(serialize = false)
	private float maxNightlyRate;
	@SerializedName("averageRate")
	@Expose(serialize = false)
	private float averageRate;
	@SerializedName("currencyCode")
	@Expose(serialize = false)
	private String currencyCode;

	public float getTotal() {
		return total;
	}

	public float getMaxNightlyRate() {
		return maxNightlyRate;
	}

	public float getAverageRate() {
		return averageRate;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}
}
