package com.dorlevan.pcontrol.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a profile. Most fields are typed Object, so Gson fills them with whatever the JSON
 * holds: a String, a Double for any number, a Boolean, a LinkedTreeMap for an object, an ArrayList
 * for an array, or null. Callers must check the runtime type before casting; a JSON number such as
 * 3 arrives as 3.0 Double, not Integer. concerns is explicitly null and stays null when the JSON
 * lacks the key.
 */
public class RvProfile {

    @SerializedName("BirthGeoId")
    @Expose
    private Object birthGeoId;
    @SerializedName("BirthTime")
    @Expose
    private Object birthTime;
    @SerializedName("CompletePercent")
    @Expose
    private Integer completePercent;
    @SerializedName("Concerns")
    @Expose
    private List<Object> concerns = null;
    @SerializedName("CountryId")
    @Expose
    private Object countryId;
    @SerializedName("CurrentGeoId")
    @Expose
    private Object currentGeoId;
    @SerializedName("FirstName")
    @Expose
    private String firstName;
    @SerializedName("Gender")
    @Expose
    private Object gender;
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("KidCount")
    @Expose
    private Object kidCount;
    @SerializedName("LastName")
    @Expose
    private String lastName;
    @SerializedName("MaritalStatus")
    @Expose
    private Object maritalStatus;
    @SerializedName("SpouseName")
    @Expose
    private Object spouseName;
    @SerializedName("Zodiac")
    @Expose
    private Object zodiac;

    /**
     * @return The birthGeoId
     */
    public Object getBirthGeoId() {
        return birthGeoId;
    }

    /**
     * @param birthGeoId The BirthGeoId
     */
    public void setBirthGeoId(Object birthGeoId) {
        this.birthGeoId = birthGeoId;
    }

    /**
     * @return The birthTime
     */
    public Object getBirthTime() {
        return birthTime;
    }

    /**
     * @param birthTime The BirthTime
     */
    public void setBirthTime(Object birthTime) {
        this.birthTime = birthTime;
    }

    /**
     * @return The completePercent
     */
    public Integer getCompletePercent() {
        return completePercent;
    }

    /**
     * @param completePercent The CompletePercent
     */
    public void setCompletePercent(Integer completePercent) {
        this.completePercent = completePercent;
    }

    /**
     * @return The concerns
     */
    public List<Object> getConcerns() {
        return concerns;
    }

    /**
     * @param concerns The Concerns
     */
    public void setConcerns(List<Object> concerns) {
        this.concerns = concerns;
    }

    /**
     * @return The countryId
     */
    public Object getCountryId() {
        return countryId;
    }

    /**
     * @param countryId The CountryId
     */
    public void setCountryId(Object countryId) {
        this.countryId = countryId;
    }

    /**
     * @return The currentGeoId
     */
    public Object getCurrentGeoId() {
        return currentGeoId;
    }

    /**
     * @param currentGeoId The CurrentGeoId
     */
    public void setCurrentGeoId(Object currentGeoId) {
        this.currentGeoId = currentGeoId;
    }

    /**
     * @return The firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @param firstName The FirstName
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @return The gender
     */
    public Object getGender() {
        return gender;
    }

    /**
     * @param gender The Gender
     */
    public void setGender(Object gender) {
        this.gender = gender;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The Id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The kidCount
     */
    public Object getKidCount() {
        return kidCount;
    }

    /**
     * @param kidCount The KidCount
     */
    public void setKidCount(Object kidCount) {
        this.kidCount = kidCount;
    }

    /**
     * @return The lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @param lastName The LastName
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @return The maritalStatus
     */
    public Object getMaritalStatus() {
        return maritalStatus;
    }

    /**
     * @param maritalStatus The MaritalStatus
     */
    public void setMaritalStatus(Object maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    /**
     * @return The spouseName
     */
    public Object getSpouseName() {
        return spouseName;
    }

    /**
     * @param spouseName The SpouseName
     */
    public void setSpouseName(Object spouseName) {
        this.spouseName = spouseName;
    }

    /**
     * @return The zodiac
     */
    public Object getZodiac() {
        return zodiac;
    }

    /**
     * @param zodiac The Zodiac
     */
    public void setZodiac(Object zodiac) {
        this.zodiac = zodiac;
    }

}
