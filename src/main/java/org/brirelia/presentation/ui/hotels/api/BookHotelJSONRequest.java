/*
 * Builds a booking POST whose body is assembled in IRequest.build. The body combines the chosen
 * room, the rate key and bed type, the stay and party from HotelsFilterConfig, and the traveler
 * and card. The hotel id appears both in the URL path and in the body.
 */
package org.brirelia.presentation.ui.hotels.api;

import com.android.volley.Response;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST;
import org.brirelia.presentation.ui.hotels.IRequest;
import org.brirelia.presentation.ui.hotels.api.entities.CardInfo;
import org.brirelia.presentation.ui.hotels.api.entities.Room;
import org.brirelia.presentation.ui.hotels.api.entities.Traveler;
import org.brirelia.presentation.ui.hotels.model.HotelsFilterConfig;

/** POST a room reservation, paid with the card, to the hotel booking engine; the answer is a BookingResponse. */
public class BookHotelJSONRequest extends JSONObjectRequestPOST {

	public BookHotelJSONRequest(final long hotelId, final String rateKey, final int bedTypeId, final Room room,
								final Traveler traveler, final CardInfo cardInfo, final HotelsFilterConfig config,
								Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super("https://travel.example/api/hotels/" + hotelId + "/book", new IRequest() {
			@Override
			public JSONObject build() {
				Gson gson = new Gson();
				JSONObject body = new JSONObject();
				try {
					body.put("hotelId", hotelId);
					body.put("rateKey", rateKey);
					body.put("roomTypeCode", room.getRoomTypeCode());
					body.put("rateCode", room.getRateCode());
					body.put("supplierType", room.getSupplierType());
					body.put("bedTypeId", bedTypeId);
					body.put("arrivalDate", config.getDateFrom());
					body.put("departureDate", config.getDateTo());
					body.put("numberOfAdults", config.getNumbAdults());
					body.put("childAges", config.getChildAges());
					// Same choice as RoomsAdapter's price: supplier type "E" sends the total and
					// any other sends the max nightly rate, so a room listed at 89.5 sends 89.5.
					body.put("chargeableRate", "E".equalsIgnoreCase(room.getSupplierType())
							? room.getRateInfo().getChargeableRateInfo().getTotal()
							: room.getRateInfo().getChargeableRateInfo().getMaxNightlyRate());
					body.put("currencyCode", room.getRateInfo().getChargeableRateInfo().getCurrencyCode());
					// Gson writes the object as a JSON string, which is parsed back so it nests as
					// an object rather than as a quoted string.
					body.put("traveler", new JSONObject(gson.toJson(traveler)));
					body.put("card", new JSONObject(gson.toJson(cardInfo)));
				} catch (JSONException e) {
					// On a JSONException the keys put so far stay, and that partial body is still
					// returned.
					e.printStackTrace();
				}
				return body;
			}
		}, listener, errorListener);
	}
}
