/*
 * Fills a list of schedule sessions. Each row shows the title in upper case, a start–end time
 * range, a favorite star with a matching background, and a nested list of speakers. getView keeps
 * the row's child views in a ScheduleHolder stored as the view tag. It then binds speakers,
 * favorite state, title, time and click handlers in that order. Speakers come from the event
 * itself or, when it has none, from a database query built once in the constructor. Row and star
 * taps go to one OnClick callback, which is taken from the context at construction or replaced
 * later through setOnClick.
 */
package org.brirelia.presentation.ui.schedule.new_schedule.adapter;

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

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.activities.event.entity.Speaker;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.utils.DateFormatUtil;
import org.brirelia.presentation.ui.utils.L;

@SuppressWarnings("WeakerAccess")
public class ScheduleAdapter extends ArrayAdapter<ScheduleEvent> {
    /**
     * Handed to each nested ScheduleSpeakerAdapter so that a tap on a speaker reports that
     * speaker, but only while icons are clickable.
     */
    private ScheduleSpeakerAdapter.OnItemClickListener mOnItemClickListener;
    private OnClick mOnClick;
    /**
     * When true, the time line also shows the session's start date and thread.
     */
    private boolean mIsFavoriteFragmentAdapter;
    /**
     * Decides whether speaker rows handle their own taps or the whole speaker list acts as part of
     * the session row.
     */
    private boolean mIsIconClickable = true;
    private int mScheduleBlueColor;
    private int mScheduleYellowColor;
    private SimpleDateFormat mDateFormat = DateFormatUtil.getHhMmDateFormat();
    private SimpleDateFormat mDateFavoriteFormat = DateFormatUtil.getDdMmYy();
    /**
     * Built once and reused for every row's speaker lookup. It stays null if getting the DAO
     * throws, and the lookups are then skipped.
     */
    private QueryBuilder<Speaker, Long> mQueryBuilder;

    public ScheduleAdapter(@NonNull Context context, boolean isFavoriteFragmentAdapter, ScheduleSpeakerAdapter.OnItemClickListener onItemClickListener) {
        super(context, R.layout.schedule_list_layout, new ArrayList<>());
        mIsFavoriteFragmentAdapter = isFavoriteFragmentAdapter;
        // Only a context that implements OnClick becomes the listener; otherwise taps do nothing
        // until setOnClick is called.
        if (context instanceof OnClick) {
            mOnClick = (OnClick) context;
        }
        mOnItemClickListener = onItemClickListener;
        initRes(context);
        initQueryBuilder(context);
    }

    private void initQueryBuilder(Context context) {
        try {
            mQueryBuilder = OpenHelperManager.getHelper(context, DatabaseHelper.class).<com.j256.ormlite.dao.Dao<Speaker, Long>, Speaker>getDao(Speaker.class).queryBuilder();
        } catch (SQLException e) {
            L.INSTANCE.e(e.toString());
        }
    }

    private void initRes(Context context) {
        mScheduleBlueColor = context.getResources().getColor(R.color.schedule_blue);
        mScheduleYellowColor = context.getResources().getColor(R.color.schedule_yellow);
    }

    public void setOnClick(OnClick onClick) {
        mOnClick = onClick;
    }

    public void setIsIconClickable(boolean isIconClickable) {
        mIsIconClickable = isIconClickable;
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        ScheduleEvent item = getItem(position);
        View eventItemView = view;
        ScheduleAdapter.ScheduleHolder scheduleHolder;
        // A new row inflates the layout and keeps its child views in a holder on the tag. A
        // recycled row reads that holder back, so the findViewById calls run once per row view.
        if (eventItemView == null) {
            eventItemView = LayoutInflater.from(getContext()).inflate(R.layout.schedule_list_layout, parent, false);
            scheduleHolder = new ScheduleAdapter.ScheduleHolder(eventItemView);
            eventItemView.setTag(scheduleHolder);
        } else {
            scheduleHolder = (ScheduleAdapter.ScheduleHolder) eventItemView.getTag();
        }

        initScheduleSpeakerList((ScheduleEvent) item, scheduleHolder);
        initFavoriteView(item, scheduleHolder);
        String theme = item.getTitle() == null ? "" : item.getTitle().toUpperCase();
        scheduleHolder.scheduleThemeTextView.setText(theme);
        setTime((ScheduleEvent) item, scheduleHolder.scheduleTime);
        setOnClickListener(scheduleHolder.scheduleDataContainer, (ScheduleEvent) item, scheduleHolder);
        setOnClickListener(scheduleHolder.favoriteImageView, (ScheduleEvent) item, scheduleHolder);
        return eventItemView;
    }

    private void initScheduleSpeakerList(ScheduleEvent scheduleEvent, ScheduleHolder scheduleHolder) {
        List<Speaker> speakerList = scheduleEvent.getListSpeakers();
        // The database lookup runs only when the event carries no speakers, and it matches event,
        // session and start time together. If the query throws, the list stays as it was and the
        // speaker area is hidden.
        if (speakerList == null || speakerList.size() == 0) {
            if (mQueryBuilder != null) {
                try {
                    speakerList = mQueryBuilder.where().
                            eq("event_id", scheduleEvent.getEventId()).
                            and().eq("session_id", scheduleEvent.getId()).
                            and().eq("start_date", scheduleEvent.getStartDate()).query();
                } catch (SQLException e) {
                    L.INSTANCE.e(e.toString());
                }

            }
        }

        if (speakerList != null && speakerList.size() != 0) {
            scheduleHolder.scheduleSpeakerRecycleView.setVisibility(View.VISIBLE);
            // A new nested adapter and layout manager are made on every bind, because the row view
            // may be recycled from another session.
            ScheduleSpeakerAdapter scheduleSpeakerAdapter = new ScheduleSpeakerAdapter(getContext());
            scheduleHolder.scheduleSpeakerRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
            scheduleHolder.scheduleSpeakerRecycleView.setAdapter(scheduleSpeakerAdapter);
            if (mIsIconClickable) {
                scheduleSpeakerAdapter.setOnItemClickListener(mOnItemClickListener);
            } else {
                // With icon clicks off, a tap on the speaker list counts as a tap on the session
                // itself.
                setOnClickListener(scheduleHolder.scheduleSpeakerRecycleView, scheduleEvent, scheduleHolder);
            }
            scheduleSpeakerAdapter.setSpeakerList(speakerList);
        } else {
            scheduleHolder.scheduleSpeakerRecycleView.setVisibility(View.GONE);
        }
    }

    private void setOnClickListener(View view, ScheduleEvent scheduleEvent, ScheduleHolder scheduleHolder) {
        view.setOnClickListener(v -> scheduleHolder.OnClick(v, scheduleEvent));
    }

    private void initFavoriteView(ScheduleEvent item, ScheduleHolder holder) {
        // The star is reset before anything else because the row may be recycled from a favorite
        // session.
        holder.favoriteImageView.setImageResource(R.drawable.ic_not_favorite_star);
        if (item.getBackground() != null && !item.getBackground().isEmpty()) {
            String backgroundWithHash = item.getBackground();
            // The event's background string goes to Color.parseColor, which throws
            // IllegalArgumentException for a string it cannot parse.
            holder.scheduleDataContainer.setBackgroundColor(Color.parseColor(backgroundWithHash));
        } else {
            holder.scheduleDataContainer.setBackgroundColor(mScheduleBlueColor);
        }

        // Favorite state wins over any event color: the yellow background replaces whatever was
        // set just above.
        if (item.isFavorite()) {
            holder.favoriteImageView.setImageResource(R.drawable.ic_star_favorite);
            holder.scheduleDataContainer.setBackgroundColor(mScheduleYellowColor);
        }
    }

    private void setTime(ScheduleEvent item, TextView scheduleTime) {
        // Start and end are in seconds and are scaled to milliseconds; for example, 3600 becomes
        // 3,600,000 ms before it is formatted as hours and minutes.
        String startDateString = mDateFormat.format(item.getStartDate() * 1000L);
        String enDateString = mDateFormat.format(item.getEndDate() * 1000L);
        scheduleTime.setText(String.format("%s - %s", startDateString, enDateString));
        // For a favorites list, the plain range set above is replaced by the range followed by the
        // start day and the thread in parentheses.
        if (mIsFavoriteFragmentAdapter) {
            scheduleTime.setText(String.format("%s - %s (%s, %s)", startDateString, enDateString,
                    mDateFavoriteFormat.format(item.getStartDate() * 1000L), item.getThread()));
        }
    }

    /**
     * Receives the tapped view along with its session, so the callee can tell the star apart from
     * the row body.
     */
    public interface OnClick {
        void click(View view, ScheduleEvent scheduleEvent);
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
            Fonts.INSTANCE.setFontRobotoBolt(scheduleThemeTextView, getContext());
            Fonts.INSTANCE.setFontRobotoThin(scheduleTime, getContext());
        }

        /**
         * mOnClick is read at tap time, so a listener set after binding still receives the tap.
         */
        public void OnClick(View view, ScheduleEvent scheduleEvent) {
            if (mOnClick != null) {
                mOnClick.click(view, scheduleEvent);
            }
        }
    }
}
