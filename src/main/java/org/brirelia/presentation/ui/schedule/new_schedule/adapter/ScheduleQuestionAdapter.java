/*
 * Lists audience questions in a RecyclerView, each with the author's avatar, name, optional
 * company and the question text. The list can be replaced whole with addQuestionList or grown one
 * question at a time with addQuestion; both refresh every row. Avatars load through Picasso with
 * rounded corners. A placeholder shows while loading, when the load fails, or when the URL is
 * empty.
 */
package org.brirelia.presentation.ui.schedule.new_schedule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.features.schedule.old.api.Question;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.utils.RoundedTransformation;

public class ScheduleQuestionAdapter extends RecyclerView.Adapter<ScheduleQuestionAdapter.ScheduleQuestionHolder> {

    private Context mContext;
    /**
     * Null until the first question or list arrives; getItemCount treats null as empty.
     */
    private List<Question> mQuestionList;
    private RoundedTransformation imageTransformation;

    public ScheduleQuestionAdapter(Context context) {
        mContext = context;
        // The corner radius comes from a dimension resource in pixels and is cast to int, which
        // drops any fraction.
        imageTransformation = new RoundedTransformation((int) context.getResources().getDimension(R.dimen.corner_radius), 0);

    }

    public void addQuestionList(List<Question> questionList) {
        // The caller's list itself is kept rather than a copy, so later changes to it show on the
        // next refresh.
        mQuestionList = questionList;
        notifyDataSetChanged();
    }

    public void addQuestion(Question question) {
        // A question may arrive before any list has been set, so the list is created on demand.
        if (mQuestionList == null) {
            mQuestionList = new ArrayList<>();
        }
        mQuestionList.add(question);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScheduleQuestionAdapter.ScheduleQuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View questionItemView = LayoutInflater.from(mContext).inflate(R.layout.question_layout, parent, false);
        return new ScheduleQuestionHolder(questionItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleQuestionHolder holder, int position) {
        // Each question must carry a profile whose name is not null, because the name is trimmed
        // before display.
        Question question = mQuestionList.get(position);
        String avatarUrl = question.getProfile().getAvatarUrl();
        if (!TextUtils.isEmpty(avatarUrl)) {
            loadImage(holder, avatarUrl);
        } else {
            // Recycled holders may still show another author's avatar
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.ic_user_placeholder);
        }

        Fonts.INSTANCE.setFontRobotoThin(holder.name, mContext);
        // The company line is hidden when empty, so no blank line sits between the name and the
        // question text.
        holder.company.setVisibility(!TextUtils.isEmpty(question.getProfile().getCompany()) ? View.VISIBLE : View.GONE);

        // Fonts are applied on every bind rather than once in the holder, so each recycled row is
        // styled again.
        Fonts.INSTANCE.setFontRobotoLight(holder.company);
        Fonts.INSTANCE.setFontRobotoLight(holder.questionText);

        holder.name.setText(question.getProfile().getName().trim());
        holder.company.setText(question.getProfile().getCompany());
        holder.questionText.setText(question.getMessage());
    }

    private void loadImage(ScheduleQuestionHolder scheduleQuestionHolder, String avatarUrl) {
        Picasso
                .get()
                .load(avatarUrl)
                .transform(imageTransformation)
                .placeholder(R.drawable.ic_user_placeholder)
                .error(R.drawable.ic_user_placeholder)
                .into(scheduleQuestionHolder.image);
    }

    @Override
    public int getItemCount() {
        return mQuestionList != null ? mQuestionList.size() : 0;
    }

    class ScheduleQuestionHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView company;
        TextView questionText;

        ScheduleQuestionHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            company = itemView.findViewById(R.id.company);
            questionText = itemView.findViewById(R.id.question);
        }
    }
}
