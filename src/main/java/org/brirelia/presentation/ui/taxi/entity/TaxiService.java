/*
 * Describes one taxi service record that Gson fills from JSON and ORMLite stores as a row of the
 * taxi_service table, so each annotated field carries both a JSON key and a column name. Plain
 * getters and setters expose every field except the database key.
 */
package org.brirelia.presentation.ui.taxi.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "taxi_service")
public class TaxiService {

    /**
     * Key that the database assigns on insert. It is separate from the id column, which holds the
     * value taken from JSON, and no accessor exposes it.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    @SerializedName("_id")
    private int _id;

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String taxiServiceName;

    /**
     * The whole array goes into one column as a Java-serialized blob. Individual numbers therefore
     * cannot be queried, and whatever this field holds must stay Serializable.
     */
    @SerializedName("phones")
    @DatabaseField(columnName = "phones", dataType = DataType.SERIALIZABLE)
    private String[] taxiServicePhoneNumber;

    @SerializedName("min_cost")
    @DatabaseField(columnName = "min_cost")
    private int minCost;

    /**
     * The JSON key avg_cost and the column avg_cost both map onto costKmInTown.
     */
    @SerializedName("avg_cost")
    @DatabaseField(columnName = "avg_cost")
    private int costKmInTown;

    /**
     * Without a DatabaseField annotation this value is not written to the table. Rows read back
     * from the database leave it at the float default of 0 until setDistance assigns it.
     */
    private float distance;

    @SerializedName("id")
    @DatabaseField(columnName = "id")
    private int id;

    @SerializedName("android_url")
    @DatabaseField(columnName = "android_url")
    private String androidUrl;

    @SerializedName("city")
    @DatabaseField(columnName = "city")
    private String city;

    /**
     * Held as a long, unlike the int id, so the two identifiers are not interchangeable without a
     * cast.
     */
    @SerializedName("city_id")
    @DatabaseField(columnName = "city_id")
    private long cityId;

    @SerializedName("cover")
    @DatabaseField(columnName = "cover")
    private String cover;

    public String getTaxiServiceName() {
        return taxiServiceName;
    }

    public void setTaxiServiceName(String taxiServiceName) {
        this.taxiServiceName = taxiServiceName;
    }

    public String[] getTaxiServicePhoneNumber() {
        return taxiServicePhoneNumber;
    }

    public void setTaxiServicePhoneNumber(String[] taxiServicePhoneNumber) {
        this.taxiServicePhoneNumber = taxiServicePhoneNumber;
    }

    public int getMinCost() {
        return minCost;
    }

    public void setMinCost(int minCost) {
        this.minCost = minCost;
    }

    public int getCostKmInTown() {
        return costKmInTown;
    }

    public void setCostKmInTown(int costKmInTown) {
        this.costKmInTown = costKmInTown;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

}
