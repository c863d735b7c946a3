/*
 * Represents one rider attached to a ride, persisted by ORMLite in the passenger table and mapped
 * to JSON with Gson. Each row points back to its ride through taxiRide, which is how the ride's
 * passengers collection finds its members. Profile data, two rank counters and a few flags are
 * plain columns. isRating exists only locally, and fields without @Expose drop out of JSON
 * whenever Gson writes only exposed fields.
 */
package org.brirelia.presentation.ui.taxi.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "passenger")
public class Passenger implements Serializable {

    private static final long serialVersionUID = 2795315686343316552L;

    /**
     * Local row key generated by the database on insert; the person's own identifier is kept
     * separately in passenger_id.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    @Expose(serialize = true)
    @SerializedName("id")
    private int id;

    /**
     * The Java name differs from both the column and the JSON key, which are user_id; queries on
     * this value must use the column name.
     */
    @DatabaseField(columnName = "user_id")
    @Expose(serialize = true)
    @SerializedName("user_id")
    private String passenger_id;

    @DatabaseField(columnName = "first_name")
    @Expose(serialize = true)
    @SerializedName("first_name")
    private String firstName;

    @DatabaseField(columnName = "last_name")
    @Expose(serialize = true)
    @SerializedName("last_name")
    private String lastName;

    @DatabaseField(columnName = "phone_number")
    @Expose(serialize = true)
    @SerializedName("phone_number")
    private String phoneNumber;

    @DatabaseField(columnName = "avatar")
    @Expose(serialize = true)
    @SerializedName("avatar")
    private String avatarIcon;

    /**
     * Positive and negative counts are kept apart, e.g. rankPlus 7 and rankMinus 2 are stored as
     * two columns, not as 5.
     */
    @DatabaseField(columnName = "rank_plus")
    @Expose(serialize = true)
    @SerializedName("rank_plus")
    private int rankPlus;

    @DatabaseField(columnName = "rank_minus")
    @Expose(serialize = true)
    @SerializedName("rank_minus")
    private int rankMinus;

    @DatabaseField(columnName = "comment")
    @Expose(serialize = true)
    @SerializedName("comment")
    private String comment;

    @DatabaseField(columnName = "from_address")
    @Expose(serialize = true)
    @SerializedName("from_address")
    private String fromAddress;

    /**
     * Stored as the ride's id in ORMLite's default taxiRide_id column. TaxiRide.passengers selects
     * rows by this column, so a passenger saved without a ride never appears in any ride's list.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private TaxiRide taxiRide;

    /**
     * Kept as an int flag, not a boolean, and returned unchanged by both isOwnerOnRide() and
     * getIsOwnerOnRide().
     */
    @DatabaseField(columnName = "is_owner")
    @Expose(serialize = true)
    @SerializedName("is_owner")
    private int isOwnerOnRide;

    /**
     * Stored as a short; an object built with the no-argument constructor starts at 0.
     */
    @DatabaseField(columnName = "show_location")
    @Expose(serialize = true)
    @SerializedName("show_location")
    private short showLocation;

    /**
     * defaultValue 1 is the column default in the table ORMLite defines; a Java object built here
     * still starts at 0 until set.
     */
    @DatabaseField(columnName = "pokemon_level", defaultValue = "1")
    @SerializedName("pokemon_level")
    private int pokemonLevel;

    @DatabaseField(columnName = "pokemon_nickname")
    @SerializedName("pokemon_nickname")
    private String pokemonNickname;

    @DatabaseField(columnName = "pokemon_team")
    @SerializedName("pokemon_team")
    private String pokemonTeam;

    /**
     * Local flag with no JSON annotations; exposed-only Gson skips it, and new objects start
     * false.
     */
    @DatabaseField(columnName = "is_rating")
    private boolean isRating = false;

    /**
     * ORMLite builds each row object through this no-argument constructor before filling the
     * fields.
     */
    public Passenger() {

    }

    public boolean isRating() {
        return isRating;
    }

    public void setIsRating(boolean isRating) {
        this.isRating = isRating;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPassengerId() {
        return passenger_id;
    }

    public void setPassengerId(String passenger_id) {
        this.passenger_id = passenger_id;
    }

    public int getRankPlus() {
        return rankPlus;
    }

    public void setRankPlus(int rankPlus) {
        this.rankPlus = rankPlus;
    }

    public int getRankMinus() {
        return rankMinus;
    }

    public void setRankMinus(int rankMinus) {
        this.rankMinus = rankMinus;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAvatarIcon() {
        return avatarIcon;
    }

    public void setAvatarIcon(String avatarIcon) {
        this.avatarIcon = avatarIcon;
    }

    /**
     * Same value as getIsOwnerOnRide; the is-prefix does not make it a boolean.
     */
    public int isOwnerOnRide() {
        return isOwnerOnRide;
    }

    public void setIsOwnerOnRide(int isOwnerOnRide) {
        this.isOwnerOnRide = isOwnerOnRide;
    }

    public TaxiRide getTaxiRide() {
        return taxiRide;
    }

    public void setTaxiRide(TaxiRide taxiRide) {
        this.taxiRide = taxiRide;
    }

    public int getIsOwnerOnRide() {
        return isOwnerOnRide;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public short getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(short showLocation) {
        this.showLocation = showLocation;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getPokemonLevel() {
        return pokemonLevel;
    }

    public void setPokemonLevel(int pokemonLevel) {
        this.pokemonLevel = pokemonLevel;
    }

    public String getPokemonNickname() {
        return pokemonNickname;
    }

    public void setPokemonNickname(String pokemonNickname) {
        this.pokemonNickname = pokemonNickname;
    }

    public String getPokemonTeam() {
        return pokemonTeam;
    }

    public void setPokemonTeam(String pokemonTeam) {
        this.pokemonTeam = pokemonTeam;
    }
}
