/*
 * Shows a user profile as a RecyclerView list: one header row with the profile details, followed
 * by one row per item in the supplied activity list, each either a train check-in or an event.
 * Adapter position 0 is always the header, and every later position p maps to values.get(p - 1);
 * getItemCount, getItemViewType, getItemId and onBindViewHolder all apply this same offset.
 * Binding the header reads the Profile given to the constructor, the logged-in user from
 * AppPreferences and the click listener set through setOnClickListener. It then runs a fixed
 * sequence of helpers that toggle contact, work, status, avatar and QR sections. Event dates
 * arrive in seconds and check-in times in milliseconds, and each is formatted with its own
 * SimpleDateFormat fields.
 */
package org.brirelia.presentation.ui.activities.profile.fragment.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jwetherell.quick_response_code.qrcode.QRCodeGenerator;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.Checkin;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.profile.fragment.api.EActivity;
import org.brirelia.presentation.ui.activities.profile.fragment.api.IActivity;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.utils.PicassoLoader;

/**
 * Every view type shares the single ProfileHolder class, which looks up the views of all three row
 * layouts at once.
 */
public class ProfileActivityAdapter extends RecyclerView.Adapter<ProfileActivityAdapter.ProfileHolder> {
    /**
     * View type of the header row. It sits next to the activity type keys as case labels in
     * onCreateViewHolder, so it must differ from every one of them; a duplicate constant case
     * label would not compile.
     */
    final int HEAD = 3;
    /**
     * Activity rows after the header, used by reference. Adapter position p shows values.get(p -
     * 1).
     */
    private List<IActivity> values;
    private LayoutInflater inflater;
    /**
     * getDateFormat picks between this format and dateFormat for event dates, and drops the hour
     * when the event starts at midnight.
     */
    private SimpleDateFormat dateFormatWithHours = new SimpleDateFormat("H:mm, dd MMMM, yyyy");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM, yyyy");
    /**
     * Used only for check-in rows. The hour and the date of departure and arrival go into separate
     * text views.
     */
    private SimpleDateFormat formatHour = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat formatDate = new SimpleDateFormat("dd MMM yyyy");
    /**
     * Set through setOnProfileItemClickListener; only handleItemClick reads it.
     */
    OnProfileItemClickListener onProfileItemClickListener;
    /**
     * Shared by every clickable control in the header. It is read when the header is bound, so it
     * has to be set before that bind to take effect.
     */
    View.OnClickListener onClickListener;
    private Profile profile;
    /**
     * When this is 0, the header's meeting button is made invisible; any other value shows it.
     */
    private long eventId;
    private ClipData myClip;
    private ClipboardManager myClipboard;
    Context context;
    public interface OnProfileItemClickListener {
        void onItemClick(int position);
    }
    /**
     * The list is stored as given rather than copied, so later changes to it appear only after the
     * caller notifies the adapter.
     */
    public ProfileActivityAdapter(Activity context, List<IActivity> values, Profile profile, long eventId) {
        inflater = LayoutInflater.from(context);
        this.values = values;
        this.context = context;
        this.profile = profile;
        this.eventId = eventId;
    }

    public void setOnProfileItemClickListener(OnProfileItemClickListener onProfileItemClickListener) {
        this.onProfileItemClickListener = onProfileItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The header returns its position, which is 0. Every other row returns the id of its
        // activity; for example, position 3 returns values.get(2).getActivityId().
        return position == 0 ? position : values.get(position - 1).getActivityId();
    }

    @Override
    public int getItemCount() {
        // Always one more than the list size, because of the header: an empty list gives 1 (header
        // only) and 4 activities give 5.
        return values.size() != 0 ? values.size() + 1 : 1;
    }

    @Override
    public ProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int id = 0;
        // Maps each view type to a row layout: check-in rows, event rows and the header.
        switch (viewType) {
            case EActivity.Const.CHECKIN:
                id = R.layout.my_activities_transport;
                break;
            case EActivity.Const.EVENT:
                id = R.layout.my_activities_events;
                break;
            case HEAD:
                id = R.layout.profile_header;
        }
        // Inflates with the parent's context and attachToRoot false, because RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);

        return new ProfileHolder(view);

    }

    @Override
    public void onBindViewHolder(ProfileHolder holder, int position) {
        // Position 0 binds the header. Any other position binds values.get(position - 1) and
        // switches on its type key.
        if (position != 0) {
            // The casts below depend on the type key matching the concrete class: CHECKIN items
            // must be Checkin and EVENT items must be Event, otherwise a ClassCastException is
            // thrown.
            switch (values.get(position - 1).getActivityType().getKey()) {
                case EActivity.Const.CHECKIN:
                    Checkin checkin = (Checkin) values.get(position - 1);
                    // Title line: train number, then origin and destination joined by " - ".
                    holder.trainName.setText(checkin.getTrainNumber() + " " + checkin.getTrainFrom() +
                            " - " + checkin.getTrainTo());
                    holder.departPlace.setText(checkin.getDepartStation());
                    holder.arrivePlace.setText(checkin.getArriveStation());
                    // Check-in times are used directly as epoch milliseconds, unlike event dates,
                    // which are multiplied below.
                    Date departDate = new Date(checkin.getDepartTime());
                    holder.departHour.setText(formatHour.format(departDate));
                    holder.departDate.setText(formatDate.format(departDate));
                    Date arriveDate = new Date(checkin.getArriveTime());
                    holder.arriveHour.setText(formatHour.format(arriveDate));
                    holder.arriveDate.setText(formatDate.format(arriveDate));

                    break;
                case EActivity.Const.EVENT:
                    Event event = (Event) values.get(position - 1);
                    // An empty poster URL skips loading, so the image view is left untouched.
                    if (!TextUtils.isEmpty(event.getPosterSmall())) {
                        loadImage(inflater.getContext(), event.getPosterSmall(), holder.avatar);
                    }
                    holder.eventName.setText(event.getName());
                    holder.eventPlace.setText(event.getAddress());
                    // Event start dates are in seconds. The long literal keeps the product in long
                    // arithmetic: 1,700,000,000 s becomes 1,700,000,000,000 ms without int
                    // overflow.
                    holder.eventDate.setText(getDate(event.getStartDate() * 1000L));
                    // Stores the event id on the view as its tag, so code holding that view can
                    // read the id back with getTag.
                    holder.userHolder.setTag(event.getEventId());
                    break;
            }
        } else {
            // All header controls share one listener, which tells them apart by view id.
            holder.itemView.findViewById(R.id.facebookShowProfile).setOnClickListener(onClickListener);
            holder.itemView.findViewById(R.id.googleShowProfile).setOnClickListener(onClickListener);
            holder.itemView.findViewById(R.id.meetingButton).setOnClickListener(onClickListener);
            holder.itemView.findViewById(R.id.sendMessageButton).setOnClickListener(onClickListener);
            holder.itemView.findViewById(R.id.callButton).setOnClickListener(onClickListener);
            holder.itemView.findViewById(R.id.textViewSkypeLabel).setOnClickListener(onClickListener);
            holder.itemView.findViewById(R.id.layoutFaceScanAction).setOnClickListener(onClickListener);

            // The header is treated as the user's own profile when the logged-in user id equals
            // the profile id. In that case the QR image is shown, and a long press on it copies
            // the profile id to the clipboard and shows a short toast.
            if (AppPreferences.INSTANCE.getUserId().equals(profile.getId())) {
                holder.qrCodeImageView.setVisibility(View.VISIBLE);
                holder.qrCodeImageView.setOnLongClickListener(v -> {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(profile.getId());
                    Toast.makeText(context, R.string.profileLongQrClick, Toast.LENGTH_SHORT).show();
                    return true;
                });
            } else {
                holder.qrCodeImageView.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the button's space in the layout when there is no
            // event.
            if (eventId == 0) {
                holder.itemView.findViewById(R.id.meetingButton).setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.findViewById(R.id.meetingButton).setVisibility(View.VISIBLE);
            }

            // Runs after the eventId check above, so on the user's own profile the meeting button
            // ends up GONE whatever eventId is. Message and call are hidden, and the avatar edit
            // pen and face-scan action are shown.
            if (AppPreferences.INSTANCE.isUserLoggedIn() && AppPreferences.INSTANCE.getUserId().equals(profile.getId())) {
                holder.itemView.findViewById(R.id.sendMessageButton).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.callButton).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.meetingButton).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.imgAvatarPen).setVisibility(View.VISIBLE);
                // The avatar becomes clickable only on the user's own profile, through the shared
                // header listener.
                holder.itemView.findViewById(furniture.expo.R.id.imgUserAvatarDrawer).setOnClickListener(onClickListener);

                holder.itemView.findViewById(R.id.layoutFaceScanAction).setVisibility(View.VISIBLE);

            } else {
                holder.itemView.findViewById(R.id.sendMessageButton).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.callButton).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.imgAvatarPen).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.layoutFaceScanAction).setVisibility(View.GONE);
            }

            // The activities heading and container are shown only when there is at least one
            // activity row.
            if (values.size() > 0) {
                holder.itemView.findViewById(R.id.activities_layout).setVisibility(View.VISIBLE);
                holder.activitiesTitle.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.findViewById(R.id.activities_layout).setVisibility(View.GONE);
                holder.activitiesTitle.setVisibility(View.GONE);
            }

            // With a face scan present, the action is made unclickable, greyed out and relabelled,
            // and its icon is hidden. Without one, it gets the action button background and its
            // icon is shown.
            if (profile.hasFaceScan()) {
                holder.itemView.findViewById(R.id.layoutFaceScanAction).setClickable(false);
                holder.faceScanLayout.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.color_gray_secondary));
                holder.faceScanText.setText(R.string.profile_has_face_scan);
                holder.faceScanImage.setVisibility(View.GONE);
            } else {
                holder.itemView.findViewById(R.id.layoutFaceScanAction).setClickable(true);
                holder.faceScanLayout.setBackgroundResource(R.drawable.bg_button_action);
                holder.faceScanText.setText(R.string.profile_add_face_scan);
                holder.faceScanImage.setVisibility(View.VISIBLE);
            }

            //загрузка данных с контакта
            loadAvatar(profile, holder);
            // Order matters: generateProfileQR runs last. Whenever a user is logged in, it sets
            // the QR view to VISIBLE, after the own-profile check above has already set its
            // visibility.
            initContactInfo(holder);
            inflateProfile(profile, holder);
            initStatusView(profile, holder);
            generateProfileQR(profile, holder);
        }
    }

    private void handleItemClick(int position, View view) {
        // Turns an adapter position into an index into values by subtracting the header. The item
        // listener must have been set, otherwise this call throws a NullPointerException.
        onProfileItemClickListener.onItemClick(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Header at 0; every other row uses its activity's type key, which onCreateViewHolder maps
        // to a layout.
        return position == 0 ? HEAD : values.get(position - 1).getActivityType().getKey();
    }

    private void loadImage(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            // Picasso loads the URL into the view asynchronously. An empty or null URL shows the
            // default avatar instead.
            Picasso.get().load(url).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.default_avatar);
        }
    }

    private SimpleDateFormat getDateFormat(long date) {
        // The calendar uses the default time zone, so the midnight test is made in local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Hour 0 means the date-only format. For example, a start at 00:30 local time is shown as
        // a date, and the 30 minutes are dropped. Any other hour uses the format with time.
        return calendar.get(Calendar.HOUR_OF_DAY) == 0 ? dateFormat : dateFormatWithHours;
    }

    private String getDate(long date) {
        SimpleDateFormat simpleDateFormat = getDateFormat(date);
        // Formats with whichever format getDateFormat chose for the same timestamp.
        return simpleDateFormat.format(new Date(date));
    }

    /**
     * Contact part
     */
    private void initContactInfo(ProfileHolder holder) {
        // скрываем весь контакт блок если нет данных
        if (TextUtils.isEmpty(profile.getFacebook()) && TextUtils.isEmpty(profile.getGPlus()) &&
                TextUtils.isEmpty(profile.getEmail()) && TextUtils.isEmpty(profile.getPhone())) {
            // The contact card is hidden only when the two social links, the email and the phone
            // are all empty; site and messenger handle are not part of this test.
            holder.contactsLayout.setVisibility(View.GONE);
        } else {
            holder.contactsLayout.setVisibility(View.VISIBLE);
        }

        // These labels are looked up on every bind rather than cached in the holder.
        TextView emailLabel = holder.itemView.findViewById(R.id.textViewEmailLabel);
        TextView skypeLabel = holder.itemView.findViewById(R.id.textViewSkypeLabel);
        TextView wemLabel = holder.itemView.findViewById(R.id.textViewWemLabel);

        String facebook = profile.getFacebook();
        String gplus = profile.getGPlus();
        String site = profile.getSite();
        String email = profile.getEmail();
        String skype = profile.getSkype();


        // The two social-link rows are only switched to VISIBLE here; when the value is empty,
        // their visibility is left as the layout or an earlier bind set it.
        if (!TextUtils.isEmpty(facebook)) {
            holder.itemView.findViewById(R.id.profileFacebookL).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.facebookShowProfile).setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(gplus)) {
            holder.itemView.findViewById(R.id.profileGPlusL).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.googleShowProfile).setVisibility(View.VISIBLE);
        }

        // Site, email and messenger rows each show or hide their icon row and text together, and
        // set the text only when it is non-empty.
        if (!TextUtils.isEmpty(site)) {
            holder.itemView.findViewById(R.id.profileWebL).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.textViewWemLabel).setVisibility(View.VISIBLE);
            wemLabel.setText(site);
        } else {
            holder.itemView.findViewById(R.id.profileWebL).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.textViewWemLabel).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(email)) {
            holder.itemView.findViewById(R.id.profileEMailL).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.textViewEmailLabel).setVisibility(View.VISIBLE);
            emailLabel.setText(email);
        } else {
            holder.itemView.findViewById(R.id.profileEMailL).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.textViewEmailLabel).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(skype)) {
            holder.itemView.findViewById(R.id.profileSkypeL).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.textViewSkypeLabel).setVisibility(View.VISIBLE);
            skypeLabel.setText(skype);
            // OR-ing the underline bit keeps the label's other paint flags, and binding again sets
            // the same bit, so repeated binds change nothing further.
            skypeLabel.setPaintFlags(skypeLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // Добавляем нижнее подчеркивание текста
        } else {
            holder.itemView.findViewById(R.id.profileSkypeL).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.textViewSkypeLabel).setVisibility(View.GONE);
        }
    }

    /**
     * Получение данных о работе пользователя в блоке "Сотрудник"
     */
    private void inflateProfile(Profile exCard, ProfileHolder holder) {
        TextView nameTextView = holder.itemView.findViewById(R.id.nameTextView);
        TextView companyTextView = holder.itemView.findViewById(R.id.CompanyText);
        TextView positionTextView = holder.itemView.findViewById(R.id.PositionText);

        // StringUtils.join treats null entries as empty, and trim drops the space left by a
        // missing part. For example, first name "A" with a null last name gives "A " and then "A".
        String name = StringUtils.join(new String[]{exCard.getFirstName(), exCard.getLastName()}, " ").trim();
        String company = exCard.getCompany();
        String position = exCard.getPosition();

        nameTextView.setText(name);
        companyTextView.setText(company);
        positionTextView.setText(position);

        // The Roboto Medium font is applied to the name view, and the name is set on it again
        // afterwards.
        Fonts.INSTANCE.setFontRobotoMedium(nameTextView, context);
        ((TextView) holder.itemView.findViewById(R.id.nameTextView)).setText(name);

        // скрываем весь Worlayout если нет данных
        if (TextUtils.isEmpty(profile.getCompany()) && TextUtils.isEmpty(profile.getPosition()) &&
                TextUtils.isEmpty(profile.getTags()) && TextUtils.isEmpty(profile.getCountries()) &&
                TextUtils.isEmpty(profile.getHobby())) {
            // The work card is hidden only when company, position, tags, countries and hobby are
            // all empty; phone and the status texts do not affect it.
            holder.workLayout.setVisibility(View.GONE);
        } else {
            holder.workLayout.setVisibility(View.VISIBLE);
        }

        // Each block below toggles a label or icon together with its value view, so no label is
        // ever shown without its value.
        if (!TextUtils.isEmpty(profile.getPhone())) {
            holder.phone.setVisibility(View.VISIBLE);
            holder.phoneText.setVisibility(View.VISIBLE);
            holder.phoneText.setText(profile.getPhone());
        } else {
            holder.phone.setVisibility(View.GONE);
            holder.phoneText.setVisibility(View.GONE);
        }

        // "О себе"
        if (!TextUtils.isEmpty(profile.getStatus())) {
            // The profile status is used as the "about myself" text; the same field also feeds
            // writeStatusToTextView.
            holder.aboutMyself.setVisibility(View.VISIBLE);
            holder.aboutMyselfText.setVisibility(View.VISIBLE);
            holder.aboutMyselfText.setText(profile.getStatus());
        } else {
            holder.aboutMyself.setVisibility(View.GONE);
            holder.aboutMyselfText.setVisibility(View.GONE);
        }

        // "Ищу"
        if (!TextUtils.isEmpty(profile.getHelp())) {
            holder.lookingFor.setVisibility(View.VISIBLE);
            holder.lookingForText.setVisibility(View.VISIBLE);
            holder.lookingForText.setText(profile.getHelp());
        } else {
            holder.lookingFor.setVisibility(View.GONE);
            holder.lookingForText.setVisibility(View.GONE);
        }


        // "Компания"
        if (!TextUtils.isEmpty(profile.getCompany())) {
            holder.companyField.setVisibility(View.VISIBLE);
            holder.companyTextView.setVisibility(View.VISIBLE);
            holder.companyTextView.setText(profile.getCompany());
        } else {
            holder.companyField.setVisibility(View.GONE);
            holder.companyTextView.setVisibility(View.GONE);
        }

        // "Должность"
        if (!TextUtils.isEmpty(profile.getPosition())) {
            holder.positionField.setVisibility(View.VISIBLE);
            holder.positionTextView.setVisibility(View.VISIBLE);
            holder.positionTextView.setText(profile.getPosition());
        } else {
            holder.positionField.setVisibility(View.GONE);
            holder.positionTextView.setVisibility(View.GONE);
        }

        // "Отрасль"
        if (!TextUtils.isEmpty(profile.getTags())) {
            holder.businessField.setVisibility(View.VISIBLE);
            holder.businessTextView.setVisibility(View.VISIBLE);
            holder.businessTextView.setText(profile.getTags());
        } else {
            holder.businessField.setVisibility(View.GONE);
            holder.businessTextView.setVisibility(View.GONE);
        }

        // "Страна"
        if (!TextUtils.isEmpty(profile.getCountries())) {
            holder.countryField.setVisibility(View.VISIBLE);
            holder.countryTextView.setVisibility(View.VISIBLE);
            holder.countryTextView.setText(profile.getCountries());
        } else {
            holder.countryField.setVisibility(View.GONE);
            holder.countryTextView.setVisibility(View.GONE);
        }

        // "Хобби"
        if (!TextUtils.isEmpty(profile.getHobby())) {
            holder.hobbyField.setVisibility(View.VISIBLE);
            holder.hobbyTextView.setVisibility(View.VISIBLE);
            holder.hobbyTextView.setText(profile.getHobby());
        } else {
            holder.hobbyField.setVisibility(View.GONE);
            holder.hobbyTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Блок с аватаром пользователя
     */
    private void loadAvatar(Profile exCard, ProfileHolder viewHolder) {
        // The avatar URL, both names and -1 are passed to PicassoLoader.loadBigAvatar, which
        // decides what to draw.
        ImageView userAvatarView = viewHolder.itemView.findViewById(furniture.expo.R.id.imgUserAvatarDrawer);
        PicassoLoader.INSTANCE.loadBigAvatar(userAvatarView, exCard.getAvatarUrl(), exCard.getFirstName(), exCard.getLastName(), -1);
    }

    /**
     * Скрывает блок статуса, если у профиля нет ни статуса, ни "Ищу"
     */
    private void initStatusView(Profile exCard, ProfileHolder holder) {
        // A null profile skips the status check entirely.
        if (exCard != null) {
            writeStatusToTextView(exCard.getStatus(), exCard.getHelp(), holder);
        }
    }

    /**
     * // обновление статутса
     */
    private void writeStatusToTextView(String text, String help, ProfileHolder holder) {
        // The status block is only hidden, when both the status and the help text are empty;
        // nothing here makes it visible again.
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(help)) {
            holder.itemView.findViewById(R.id.profile_status_layout).setVisibility(View.GONE);
        }
    }

    private void generateProfileQR(Profile exCard, ProfileHolder holder) {

        /**
         * Получение QR кода
         */
        if (AppPreferences.INSTANCE.isUserLoggedIn() && exCard != null) {
            // The QR code is sized from the default display's pixel dimensions.
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            // Takes the smaller side and scales it to three quarters, multiplying before dividing
            // so integer math loses less. For example, 1080×1920 gives 1080, then 1080 * 3 / 4 =
            // 810.
            int smallerDimension = width < height ? width : height;
            smallerDimension = smallerDimension * 3 / 4;
            AppCompatImageView qrImageView = (AppCompatImageView) holder.itemView.findViewById(R.id.qrCodeImageView);
            // The QR code encodes a profile link ending in the profile id.
            String qrString = "http://profiles-host.example/profiles/" + exCard.getId();
            qrImageView.setVisibility(View.VISIBLE);
            // The generator receives the encoded text, the target image view and the size in
            // pixels. The same QR view is passed a second time, looked up again by id.
            new QRCodeGenerator(qrString, qrImageView, smallerDimension, holder.itemView.findViewById(R.id.qrCodeImageView)).execute();
        }

    }

    /**
     * One holder class serves all three row layouts. The constructor looks up every id, so fields
     * whose view is absent from the inflated layout stay null, and only the fields of the current
     * row type may be used.
     */
    class ProfileHolder extends RecyclerView.ViewHolder {
        AppCompatImageView qrCodeImageView;
        /**
         * Check-in row views; the event row and header fields follow.
         */
        TextView trainName, departPlace, departHour, departDate, arrivePlace, arriveHour, arriveDate, timeToRoad;
        LinearLayout layoutPeoples, actionCheckin;
        ImageView avatar;
        TextView eventName, eventPlace, eventDate, eventIsMy, activitiesTitle;
        View userHolder;
        CardView contactsLayout;
        TextView aboutMyself;
        TextView aboutMyselfText;
        TextView lookingFor;
        TextView lookingForText;
        ImageView phone;
        TextView phoneText;

        TextView companyTextView;
        TextView positionTextView;
        TextView businessTextView;
        TextView countryTextView;
        TextView hobbyTextView;

        TextView companyField;
        TextView positionField;
        TextView businessField;
        TextView countryField;
        TextView hobbyField;

        CardView workLayout;

        View faceScanLayout;
        TextView faceScanText;
        ImageView faceScanImage;


        /**
         * Casts each lookup to its expected widget type, so a layout that reuses one of these ids
         * for a different widget fails here with a ClassCastException.
         */
        public ProfileHolder(View itemView) {
            super(itemView);
            layoutPeoples = (LinearLayout) itemView.findViewById(R.id.layoutPeoples);
            actionCheckin = (LinearLayout) itemView.findViewById(R.id.actionCheckin);
            qrCodeImageView = (AppCompatImageView) itemView.findViewById(R.id.qrCodeImageView);
            trainName = (TextView) itemView.findViewById(R.id.tvTrainName);
            departPlace = (TextView) itemView.findViewById(R.id.tvDepartStation);
            departHour = (TextView) itemView.findViewById(R.id.tvDepartHour);
            departDate = (TextView) itemView.findViewById(R.id.tvDepartDate);
            arrivePlace = (TextView) itemView.findViewById(R.id.tvArriveStation);
            arriveHour = (TextView) itemView.findViewById(R.id.tvArriveHour);
            arriveDate = (TextView) itemView.findViewById(R.id.tvArriveDate);
            timeToRoad = (TextView) itemView.findViewById(R.id.tvTimeToRoad);
            avatar = (ImageView) itemView.findViewById(R.id.imageView1);
            eventName = (TextView) itemView.findViewById(R.id.textViewEventName);
            eventPlace = (TextView) itemView.findViewById(R.id.textViewEventPlace);
            eventDate = (TextView) itemView.findViewById(R.id.textViewEventDate);
            eventIsMy = (TextView) itemView.findViewById(R.id.textViewIsMyEvent);
            userHolder = itemView.findViewById(R.id.eventListUserHolder);
            activitiesTitle = (TextView) itemView.findViewById(R.id.activities_title);
            contactsLayout = (CardView) itemView.findViewById(R.id.contact_layout);
            aboutMyself = (TextView) itemView.findViewById(R.id.about_myself);
            aboutMyselfText = (TextView) itemView.findViewById(R.id.about_myself_text);
            lookingFor = (TextView) itemView.findViewById(R.id.looking_for);
            lookingForText = (TextView) itemView.findViewById(R.id.looking_for_text);
            phone = (ImageView) itemView.findViewById(R.id.phone_contacts);
            phoneText = (TextView) itemView.findViewById(R.id.phone_text);
            companyTextView = (TextView) itemView.findViewById(R.id.company_text_view);
            positionTextView = (TextView) itemView.findViewById(R.id.position_text_view);
            businessTextView = (TextView) itemView.findViewById(R.id.business_text_view);
            countryTextView = (TextView) itemView.findViewById(R.id.country_text_view);
            hobbyTextView = (TextView) itemView.findViewById(R.id.hobby_text_view);
            companyField = (TextView) itemView.findViewById(R.id.company_field);
            positionField = (TextView) itemView.findViewById(R.id.position_field);
            businessField = (TextView) itemView.findViewById(R.id.business_field);
            countryField = (TextView) itemView.findViewById(R.id.country_field);
            hobbyField = (TextView) itemView.findViewById(R.id.hobby_field);
            workLayout = (CardView)itemView.findViewById(R.id.workLayout);
            faceScanLayout = itemView.findViewById(R.id.layoutFaceScanAction);
            faceScanText = (TextView) itemView.findViewById(R.id.textFaceScanAction);
            faceScanImage = (ImageView) itemView.findViewById(R.id.iconFaceScanAction);
        }
    }

    /**
     * Must be called before the header row is bound; the listener is attached to the header
     * controls only during binding.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
