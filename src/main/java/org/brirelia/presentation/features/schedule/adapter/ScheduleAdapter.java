/*
 * A ListView adapter that binds each Element into an inflated row kept in a ScheduleHolder: the
 * title in upper case, the time range, the speakers in a nested RecyclerView, and the favourite
 * star with the row colour. Taps on the row body or on the star go to one OnClick callback. The
 * speaker listener given at construction is passed to every nested speaker adapter. In favourites
 * mode the time line also carries the date and the element's thread.
 */
package org.brirelia.presentation.features.schedule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.data.entity.schedule.Element;
import org.brirelia.data.entity.schedule.Speaker;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.utils.DateFormatUtil;

/** The sessions of a schedule day (or the favourites) with their time, speakers and favourite star. */
public class ScheduleAdapter extends ArrayAdapter<Element> {
    private ScheduleSpeakerAdapter.OnItemClickListener mOnItemClickListener;
    private OnClick mOnClick;
    /**
     * When true, setTime adds the date and thread to each row.
     */
    private boolean mIsFavoriteFragmentAdapter;
    private int mScheduleBlueColor;
    private int mScheduleYellowColor;
    private SimpleDateFormat mDateFormat = DateFormatUtil.getHhMmDateFormat();
    private SimpleDateFormat mDateFavoriteFormat = DateFormatUtil.getDdMmYy();

    /**
     * Starts with an empty list; rows are added through the ArrayAdapter methods. Both schedule
     * colours are read once here rather than on every bind.
     */
    public ScheduleAdapter(Context context, boolean isFavoriteFragmentAdapter, ScheduleSpeakerAdapter.OnItemClickListener onItemClickListener) {
        super(context, R.layout.schedule_list_layout, new ArrayList<>());
        mIsFavoriteFragmentAdapter = isFavoriteFragmentAdapter;
        mOnItemClickListener = onItemClickListener;
        mScheduleBlueColor = context.getResources().getColor(R.color.schedule_blue);
        mScheduleYellowColor = context.getResources().getColor(R.color.schedule_yellow);
    }

    public void setOnClick(OnClick onClick) {
        mOnClick = onClick;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        Element item = getItem(position);
        View itemView = view;
        ScheduleHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row brings its holder in
        // the tag.
        if (itemView == null) {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.schedule_list_layout, parent, false);
            holder = new ScheduleHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ScheduleHolder) itemView.getTag();
        }

        // A recycled row still shows its previous element, so each step below sets every view in
        // both branches, not only in the case that changed.
        initSpeakerList(item, holder);
        initFavoriteView(item, holder);
        holder.scheduleThemeTextView.setText(item.getTitle() == null ? "" : item.getTitle().toUpperCase());
        setTime(item, holder.scheduleTime);
        // Both listeners are replaced on each bind so that they capture the current item; the
        // callback gets the tapped view, which tells the row from the star.
        holder.scheduleDataContainer.setOnClickListener(v -> click(v, item));
        holder.favoriteImageView.setOnClickListener(v -> click(v, item));
        return itemView;
    }

    private void click(View view, Element element) {
        // Taps before setOnClick is called are ignored.
        if (mOnClick != null) mOnClick.click(view, element);
    }

    private void initSpeakerList(Element element, ScheduleHolder holder) {
        List<Speaker> speakerList = element.getSpeakers();
        // A null or empty speaker list hides the RecyclerView; otherwise a new speaker adapter
        // gets the click listener and then the list.
        if (speakerList != null && !speakerList.isEmpty()) {
            holder.scheduleSpeakerRecycleView.setVisibility(View.VISIBLE);
            ScheduleSpeakerAdapter speakerAdapter = new ScheduleSpeakerAdapter(getContext());
            holder.scheduleSpeakerRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
            holder.scheduleSpeakerRecycleView.setAdapter(speakerAdapter);
            speakerAdapter.setOnItemClickListener(mOnItemClickListener);
            speakerAdapter.setSpeakerList(speakerList);
        } else {
            holder.scheduleSpeakerRecycleView.setVisibility(View.GONE);
        }
    }

    private void initFavoriteView(Element item, ScheduleHolder holder) {
        // Order matters: reset to the plain star, then apply the element's own background or blue,
        // then let the favourite state override both with the filled star and yellow. The
        // background must be a string Color.parseColor accepts, such as #RRGGBB.
        holder.favoriteImageView.setImageResource(R.drawable.ic_not_favorite_star);
        if (item.getBackground() != null && !item.getBackground().isEmpty()) {
            holder.scheduleDataContainer.setBackgroundColor(Color.parseColor(item.getBackground()));
        } else {
            holder.scheduleDataContainer.setBackgroundColor(mScheduleBlueColor);
        }

        // Only a favourite value of exactly 1 counts; null and any other value leave the row
        // unmarked.
        if (item.getFavorite() != null && item.getFavorite() == 1) {
            holder.favoriteImageView.setImageResource(R.drawable.ic_star_favorite);
            holder.scheduleDataContainer.setBackgroundColor(mScheduleYellowColor);
        }
    }

    private void setTime(Element item, TextView scheduleTime) {
        // Start and end are in seconds, so 1500000000 becomes 1500000000000 ms; a missing value
        // becomes 0 and is formatted as the epoch instant.
        long start = item.getStartDate() != null ? item.getStartDate() * 1000L : 0;
        long end = item.getEndDate() != null ? item.getEndDate() * 1000L : 0;
        String startDateString = mDateFormat.format(start);
        String endDateString = mDateFormat.format(end);
        if (mIsFavoriteFragmentAdapter) {
            // Favourite rows read "start - end (date, thread)"; String.format prints a null thread
            // as the text null.
            scheduleTime.setText(String.format("%s - %s (%s, %s)", startDateString, endDateString,
                    mDateFavoriteFormat.format(start), item.getThread()));
        } else {
            scheduleTime.setText(String.format("%s - %s", startDateString, endDateString));
        }
    }

    public interface OnClick {
        void click(View view, Element element);
    }

    private class ScheduleHolder {
        TextView scheduleTime;
        LinearLayout scheduleDataContainer;
        TextView scheduleThemeTextView;
        ImageView favoriteImageView;
        RecyclerView scheduleSpeakerRecycleView;

        ScheduleHolder(View v) {
            scheduleTime = v.findViewById(R.id.schedule_time);
            scheduleDataContainer = v.findViewById(R.id.scheduleDataContainer);
            scheduleThemeTextView = v.findViewById(R.id.scheduleThemeTextView);
            favoriteImageView = v.findViewById(R.id.favoriteImageView);
            scheduleSpeakerRecycleView = v.findViewById(R.id.scheduleSpeakerRecycleView);
            // Fonts are set once, when the holder is created, not on every bind; the inner class
            // reaches the adapter's getContext.
            Fonts.INSTANCE.setFontRobotoBolt(scheduleThemeTextView, getContext());
            Fonts.INSTANCE.setFontRobotoThin(scheduleTime, getContext());
        }
    }
}
