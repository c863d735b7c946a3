/*
 * Shows one hotel room's booking summary and collects the traveler and payment card needed to book
 * it. The room comes from newInstance and is also kept in the arguments bundle, so initView can
 * restore it if the field is empty. The traveler list and card screens hand their choices back
 * through setTraveler and setCreditCardNumber. Both setters re-check whether the payment button
 * may be enabled. Pressing payment bundles the room, traveler id, card and chosen bed type, and
 * passes them to the listener to open the booking screen.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.WMF;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.activities.event.fragment.BaseFragmentActivity;
import org.brirelia.presentation.ui.hotels.HotelDetailsActivity;
import org.brirelia.presentation.ui.hotels.RoomPhotosAdapter;
import org.brirelia.presentation.ui.hotels.api.entities.BaseStringStringEntity;
import org.brirelia.presentation.ui.hotels.api.entities.CardInfo;
import org.brirelia.presentation.ui.hotels.api.entities.ChargeableRateInfo;
import org.brirelia.presentation.ui.hotels.api.entities.Room;
import org.brirelia.presentation.ui.hotels.api.entities.Traveler;
import org.brirelia.presentation.ui.hotels.model.HotelsFilterConfig;
import org.brirelia.presentation.ui.utils.CreaditCardTextView;

public class RoomDetailsFragment extends BaseFragment implements View.OnClickListener {

    private Room room;

    /**
     * Shows at most two decimals and drops trailing zeros, so 120.50 prints as "120.5" and 99.999
     * rounds to "100".
     */
    private DecimalFormat formatPrice = new DecimalFormat("##.##");

    /**
     * The traveler and the card both start null and are set only through their setters; the
     * payment button stays disabled until both are present.
     */
    private Traveler traveler;
    private CardInfo cardInfo;

    public RoomDetailsFragment() {
        // Requires empty public constructor
    }

    public static RoomDetailsFragment newInstance(Room room) {
        RoomDetailsFragment frg = new RoomDetailsFragment();
        // The room is stored directly and also serialized into the arguments, because only the
        // arguments survive when the system recreates the fragment.
        frg.room = room;
        Bundle args = new Bundle();
        args.putSerializable("room", room);
        frg.setArguments(args);
        return frg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Tracker tracker = GoogleAnalytics.getInstance(
                                                         getActivity())
                                         .newTracker(getResources().getString(
                                                 R.string.ga_trackingId));
        tracker.setScreenName("RoomDetailsFragment");
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("open_screen")
                .setLabel("Room Details Fragment").build());
    }

    @Override
    protected int getContentView() {
        return R.layout.hotel_room_details_fragment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The field is null after recreation, so the room is read back from the arguments in that
        // case.
        if (room == null && getArguments() != null) {
            room = (Room) getArguments().getSerializable("room");
        }

        getView().findViewById(R.id.btnTravelerDetails).setOnClickListener(this);
        getView().findViewById(R.id.editTextCreditCardNumber).setOnClickListener(this);
        getView().findViewById(R.id.btnPayment).setOnClickListener(this);

        ((HotelDetailsActivity) getActivity()).showRoomNameSubTitle(room.getRoomTypeDescription());

        initRoomDetails();
    }

    private void initRoomDetails() {
        // The stay length in milliseconds is divided by one day and rounded. A stay that is one
        // hour short of three days (for example across a clock change) gives 2.96, which rounds to
        // 3 nights.
        long count_night = Math.round(Double.valueOf(HotelsFilterConfig.getConfig(getActivity()).getDateTo() - HotelsFilterConfig.getConfig(getActivity()).getDateFrom()) / Long.valueOf(24 * 60 * 60 * 1000)
                .doubleValue());
        setText(R.id.tvNights, count_night + " Nights");
        // Adults and children are added as numbers before the text is appended, so 2 adults and 1
        // child show as "3 Guests".
        setText(R.id.tvGuestsCount, room.getRateInfo().getNumberOfAdults() + room.getRateInfo().getNumberOfChildren() + " Guests");
        ChargeableRateInfo chargeableRate = room.getRateInfo().getChargeableRateInfo();
        // The maximum nightly rate is shown by default; for supplier type "E" (any case) the whole
        // stay total is shown instead.
        float traveler_pay_price = chargeableRate.getMaxNightlyRate();
        if("E".equalsIgnoreCase(room.getSupplierType())) {
            traveler_pay_price = chargeableRate.getTotal();
        }

        setText(R.id.tvPrice, formatPrice.format(traveler_pay_price) + " " + chargeableRate.getCurrencyCode());

        // The value-add descriptions are listed when there are any; otherwise the room type
        // description fills the same field.
        if (room.getValueAdds().size() > 0) {
            setText(R.id.tvDescription, getStringFromEntity(room.getValueAdds()));

        } else {
            setText(R.id.tvDescription, room.getRoomTypeDescription());
        }
        setText(R.id.tvGuests, String.format(getString(R.string._s_adults_s_childrens), room.getRateInfo().getNumberOfAdults(), room.getRateInfo().getNumberOfChildren()));
        List<BaseStringStringEntity> bedTypes = room.getBedTypes();
        // The bed type row is shown only when the room lists at least one bed type. The spinner's
        // positions then match the indexes of this list, and getBedTypeId depends on that.
        if (bedTypes != null && bedTypes.size() > 0) {
            getView().findViewById(R.id.layoutBedTypes).setVisibility(View.VISIBLE);
            final Spinner bedTypeSpinner = (Spinner) getView().findViewById(R.id.spinnerBedTypes);
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, room.getBedTypes());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bedTypeSpinner.setAdapter(adapter);
        }else {
            getView().findViewById(R.id.layoutBedTypes).setVisibility(View.GONE);
        }
        initImages();
    }

    private void initImages() {
        final ViewPager pager = (ViewPager) getView().findViewById(R.id.pagerRooms);
        // Keeps up to eight pages loaded on each side of the current photo, so swiping back and
        // forth does not reload them.
        pager.setOffscreenPageLimit(8);

        if (room.getRoomImages() != null) {
            pager.setAdapter(new RoomPhotosAdapter(getActivity(), room.getRoomImages()));
            // A touch that barely moves counts as a tap and opens the gallery
            pager.setOnTouchListener(new View.OnTouchListener() {
                float oldX = 0, newX = 0, sens = 5;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false for a press or a real swipe leaves the touch to the pager,
                    // so it can still scroll between photos.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            oldX = event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            newX = event.getX();
                            // The finger moved less than 5 pixels between down and up, so the
                            // touch counts as a tap and opens the full gallery for the same image
                            // list.
                            if (Math.abs(oldX - newX) < sens) {
                                ((BaseFragmentActivity) getActivity()).addFragment(HotelGalleryFragment.newInstanceString(room.getRoomImages()), true, "");
                                return true;
                            }
                            oldX = 0;
                            newX = 0;
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Joins the descriptions with ", " and adds no separator after the last one, so ["Breakfast",
     * "WiFi"] gives "Breakfast, WiFi" and an empty list gives "".
     */
    private String getStringFromEntity(List<BaseStringStringEntity> entity) {
        StringBuffer buff = new StringBuffer();
        int size = entity.size();
        for (int i = 0; i < size; i++) {
            buff.append(entity.get(i).getDescription());
            if (i < size - 1) {
                buff.append(", ");
            }
        }
        return buff.toString();
    }

    /**
     * Called by the card screen. It shows the card number with an accept icon and may then enable
     * payment.
     */
    public void setCreditCardNumber(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
        CreaditCardTextView editTextCreditCardNumber = (CreaditCardTextView) getView().findViewById(R.id.editTextCreditCardNumber);
        editTextCreditCardNumber.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_card), null,
                getResources().getDrawable(R.drawable.ic_navigation_accept), null);
        editTextCreditCardNumber.setCreditNumber(cardInfo.getCardNumber());
        tryEnablePaymetBtn();
    }

    /**
     * A null traveler clears the stored value and disables payment, but leaves the name and phone
     * fields as they were.
     */
    public void setTraveler(Traveler traveler) {
        this.traveler = traveler;
        if (traveler != null) {
            setText(R.id.tvName, ((traveler.getFirstName() != null ? traveler.getFirstName() + " " : "") +
                    (traveler.getMiddleName() != null ? traveler.getMiddleName() + " " : "") +
                    (traveler.getLastName() != null ? traveler.getLastName() + " " : "")));
            String phoneFullCode = traveler.getPhoneCode();
            // Only the text between the first "(" and the first ")" of the phone code is kept. A
            // code of "UK (44)" with number 12345 shows as "(44) 12345".
            setText(R.id.tvPhone, "(" +phoneFullCode.subSequence(phoneFullCode.indexOf("(")+1, phoneFullCode.indexOf(")")) + ") " + traveler.getPhoneNumber());

            getView().findViewById(R.id.ivAcceptFlagSetails).setVisibility(View.VISIBLE);
        }
        tryEnablePaymetBtn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editTextCreditCardNumber:
                getMListener().onFragmentInteraction(WMF.Fragments.HotelCreditCard_INDEX, null);
                break;
            case R.id.btnTravelerDetails:
                getMListener().onFragmentInteraction(WMF.Fragments.HotelTravelers_INDEX, null);
                break;
            case R.id.btnPayment:
                openPayment();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void openPaymentUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void tryEnablePaymetBtn() {
        // Payment needs both a traveler and a card, so openPayment can read the traveler id
        // without a null check.
        if (traveler == null || cardInfo == null) {
            getView().findViewById(R.id.btnPayment).setEnabled(false);
        } else {
            getView().findViewById(R.id.btnPayment).setEnabled(true);
        }
    }

    private void openPayment() {
        Bundle data = new Bundle();
        data.putSerializable("room", room);
        data.putInt("travelerId", traveler.getId());
        data.putSerializable("cardInfo", cardInfo);
        data.putInt("bedTypeId", getBedTypeId());
        getMListener().onFragmentInteraction(WMF.Fragments.BookingFragment_INDEX, data);
    }

    private int getBedTypeId() {
        // Stays 0 when the room has no bed types. Otherwise the spinner position picks the entry,
        // and its string id is parsed as an integer.
        int bedTypeId = 0;
        List<BaseStringStringEntity> bedTypes = room.getBedTypes();
        if (bedTypes != null && bedTypes.size() > 0) {
            int selectedId = ((Spinner) getView().findViewById(R.id.spinnerBedTypes)).getSelectedItemPosition();
            bedTypeId = Integer.valueOf(bedTypes.get(selectedId).getId());
        }
        return bedTypeId;
    }

    @Override
    public void onDetach() {
        ((HotelDetailsActivity) getActivity()).showVisitorsSubTitle();
        super.onDetach();
    }
}
