/*
 * Serializable holder for one event search filter, so it can be passed whole in an Intent or
 * Bundle; the Category objects it holds are Serializable too. Each field has a plain getter and
 * setter, and nothing here validates the values or derives one from another.
 */
package org.brirelia.presentation.ui.activities.event.async.query;

import java.io.Serializable;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.api.Category;

/** The event search filter: title, dates, city and checked categories. */
public class QueryEventsCategory implements Serializable {

    private List<Category> categoryList;
    /**
     * fromDate and toDate are longs with no unit fixed by this class; both are 0 until set.
     */
    private long fromDate;
    private long toDate;
    private String query;
    private String city;
    /**
     * cityIndex is set separately from city, and nothing here keeps the two in step.
     */
    private long cityIndex;

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public long getFromDate() {
        return fromDate;
    }

    public void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public long getToDate() {
        return toDate;
    }

    public void setToDate(long toDate) {
        this.toDate = toDate;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getCityIndex() {
        return cityIndex;
    }

    public void setCityIndex(long cityIndex) {
        this.cityIndex = cityIndex;
    }
}
