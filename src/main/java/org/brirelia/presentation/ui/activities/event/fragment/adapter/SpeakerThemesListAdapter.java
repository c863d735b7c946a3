/*
 * Binds a speaker's schedule items to rows with a title, a time line and a favourite star. The
 * list is fixed at construction and kept by reference. A star tap only hands the item to
 * SendFavoriteTheme; the icon changes when the row is bound again with the item's new favourite
 * flag.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvents;
import org.brirelia.presentation.ui.activities.event.SendFavoriteTheme;
import org.brirelia.presentation.ui.utils.DateFormatUtil;

/** A speaker's talks: title, day and time, hall and a star that (un)marks the talk as favourite. */
public class SpeakerThemesListAdapter extends RecyclerView.Adapter<SpeakerThemesListAdapter.ThemeHolder> {

    private final Context mContext;
    private final List<ScheduleEvents> mThemes;
    private final SendFavoriteTheme mSendFavoriteTheme;
    /**
     * One pair of formatters per adapter, reused for every row.
     */
    private final SimpleDateFormat mDateFormat = DateFormatUtil.getDdMmmDateFormat();
    private final SimpleDateFormat mTimeFormat = DateFormatUtil.getHhMmDateFormat();

    public SpeakerThemesListAdapter(Context context, List<ScheduleEvents> themes, SendFavoriteTheme sendFavoriteTheme) {
        mContext = context;
        mThemes = themes;
        mSendFavoriteTheme = sendFavoriteTheme;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_speaker_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        ScheduleEvents theme = mThemes.get(position);
        holder.title.setText(theme.getTitle());
        // The dates are seconds and become milliseconds, so 3600 becomes 3600000. The 1000L keeps
        // the product in long.
        long start = theme.getStartDate() * 1000L;
        long end = theme.getEndDate() * 1000L;
        // Joins the start date, start time and end time as "<date>, <start> - <end>".
        String time = String.format("%s, %s - %s", mDateFormat.format(start), mTimeFormat.format(start), mTimeFormat.format(end));
        // The thread is appended only when it is not null; an empty thread still adds ", ".
        holder.time.setText(theme.getThread() != null ? time + ", " + theme.getThread() : time);
        holder.favorite.setImageResource(theme.isFavorite() ? R.drawable.ic_star_favorite : R.drawable.ic_not_favorite_star);
        holder.favorite.setOnClickListener(v -> mSendFavoriteTheme.sendRqquest(theme));
    }

    @Override
    public int getItemCount() {
        return mThemes.size();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final ImageView favorite;

        ThemeHolder(View view) {
            super(view);
            title = view.findViewById(R.id.scheduleThemeTextView);
            time = view.findViewById(R.id.schedule_time);
            favorite = view.findViewById(R.id.favoriteImageView);
        }
    }
}
