/*
 * Binds a list of Company objects to RecyclerView rows. Each row shows a name, a city, tag chips
 * built from a comma-separated string, and an image loaded through Picasso. The list, the context
 * used for inflation and chip creation, and the click listener are all supplied once in the
 * constructor. A tap on a row passes its bound position to OpenCompanyListener, which must map it
 * back to the same list.
 */
package org.brirelia.presentation.ui.activities.companies.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.companies.listeners.OpenCompanyListener;
import org.brirelia.presentation.ui.activities.companies.model.Company;

public class CompaniesAdapter extends RecyclerView.Adapter<CompaniesAdapter.CompaniesHolder> {

    /**
     * Held by reference as given. getItemCount reads its size on each call, so the caller must
     * notify the adapter after changing it.
     */
    private List<Company> companiesList;

    private Context context;

    private OpenCompanyListener openCompanyListener;


    public CompaniesAdapter(Context context, List<Company> companiesList,OpenCompanyListener openCompanyListener) {
        this.context = context;
        this.companiesList = companiesList;
        this.openCompanyListener = openCompanyListener;
    }

    @Override
    public CompaniesAdapter.CompaniesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompaniesHolder(LayoutInflater.from(context).inflate(R.layout.company_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CompaniesHolder holder, int position) {

        // A null or empty name still sets empty text, so a recycled holder never keeps the
        // previous row's name.
        if (!TextUtils.isEmpty(companiesList.get(position).getName())) {
            holder.companyNameTextView.setText(companiesList.get(position).getName());
        } else {
            holder.companyNameTextView.setText("");
        }
        if (!TextUtils.isEmpty(companiesList.get(position).getCity())) {
            holder.companyLocationTextView.setText(companiesList.get(position).getCity());;
        } else {
            holder.companyLocationTextView.setText("");
        }
        // Recycled holders still carry the tags of the previous item
        holder.companiesTagView.removeAllViews();
        if (!TextUtils.isEmpty(companiesList.get(position).getTags())) {

            // Split on commas with no trimming: "wood,metal" gives chips "wood" and "metal", and
            // "wood, metal" keeps the leading space in " metal". Trailing empty parts are dropped,
            // so "wood," gives one chip.
            List<String> result = new ArrayList(Arrays.asList((companiesList.get(position).getTags().split(","))));

            for (String str : result) {
                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.round_corner_drawable);
                textView.setText(str);
                // These padding values are pixels, not density-independent units.
                textView.setPadding(2, 2, 2, 2);
                holder.companiesTagView.addView(textView);
            }

        }

        Picasso.get().load(companiesList.get(position).getImage()).into(holder.companyImage);

        // The position is captured at bind time and reported as is.
        holder.itemView.setOnClickListener(view -> {
            openCompanyListener.openCompany(position);
        });

    }

    @Override
    public int getItemCount() {
        return companiesList.size();
    }




    class CompaniesHolder extends RecyclerView.ViewHolder {

        private ImageView companyImage;
        private TextView companyNameTextView;
        private TextView companyLocationTextView;
        private ViewGroup companiesTagView;


        public CompaniesHolder(View view) {
            super(view);

            companyImage = (ImageView) view.findViewById(R.id.companyImageView);
            companyNameTextView = view.findViewById(R.id.companyNameTextView);
            companyLocationTextView = view.findViewById(R.id.companyLocationTextView);
            companiesTagView = view.findViewById(R.id.companiesTagView);

        }

    }

}
