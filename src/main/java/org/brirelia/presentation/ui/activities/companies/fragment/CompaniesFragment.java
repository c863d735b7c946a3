/*
 * Shows one company's details in views whose ids are named for news: the name goes in the title
 * view, the city in the time view, the raw tag string in the content view, and the image is loaded
 * through Picasso. setCompany must be called before initView runs, because a company that is still
 * null then leaves every view empty.
 */
package org.brirelia.presentation.ui.activities.companies.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.companies.model.Company;
import org.brirelia.presentation.ui.core.BaseFragment;

public class CompaniesFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = CompaniesFragment.class.getSimpleName();

    private TextView companyTitle;
    private TextView companyTime;
    private TextView companyText;
    private ImageView newsImage;
    private Company company;

    public static CompaniesFragment getInstance() {
        CompaniesFragment fragment = new CompaniesFragment();

        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.company_fragment;
    }

    @Override
    protected void initView(Bundle bundle) {
        // With no root view the lookups cannot run, so nothing is bound.
        if (getView() != null) {
            newsImage = (ImageView) getView().findViewById(R.id.news_image);
            companyText = (TextView) getView().findViewById(R.id.content);
            companyTitle = (TextView) getView().findViewById(R.id.news_title);
            companyTime = (TextView) getView().findViewById(R.id.news_time);
            if (company != null) {
                companyTitle.setText(company.getName());
                companyTime.setText(company.getCity());
                companyText.setText(company.getTags());
                Picasso.get().load(company.getImage()).into(newsImage);
            }

        }
    }

    /**
     * Returns the company passed to setCompany, or null if none was set.
     */
    public Company getNews() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

}
