/*
 * Realm-persisted user profile that Gson fills from JSON, each field mapped to its JSON key by
 * SerializedName. Most members are plain getters and setters. The derived values are the main
 * subscriber id (the first element of subscriberIds), the birthday reformatted from yyyy-MM-dd
 * into a long form, and a customer id that wraps subscriber_id. Two date formatters are created in
 * the constructor and marked @Ignore, so Realm does not store them. RealmManager stores one
 * instance as the connected user and reads the last name, first name, category, id and customer id
 * from it.
 */
package fr.elnobex.ladepeche.retrofit.model;

import com.google.gson.annotations.SerializedName;

import fr.elnobex.ladepeche.retrofit.response.SOCustomerId;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SOUser extends RealmObject {


    public String getSubscriber_id() {
        return subscriber_id;
    }

    public void setSubscriber_id(String subscriber_id) {
        this.subscriber_id = subscriber_id;
    }

    public RealmList<String> getOptinNewsletters() {
        return optinNewsletters;
    }

    public void setOptinNewsletters(RealmList<String> optinNewsletters) {
        this.optinNewsletters = optinNewsletters;
    }

    /**
     * Filled from the JSON key user_id; RealmManager sends it to Batch as the user identifier.
     */
    @SerializedName("user_id")
    private String id;

    /**
     * Single subscriber id; getCustomerId wraps this field, not the subscriberIds list.
     */
    @SerializedName("subscriber_id")
    private String subscriber_id;

    @SerializedName("subscriber_ids")
    RealmList<SOSubscriberId> subscriberIds;

    @SerializedName("status")
    private int status;

    @SerializedName("insee_code")
    private String inseeCode;

    /**
     * Mapped from the JSON key pseudo.
     */
    @SerializedName("pseudo")
    private String username;

    @SerializedName("title")
    private String title;

    @SerializedName("first_name")
    private String firstname;

    @SerializedName("last_name")
    private String lastname;

    @SerializedName("email")
    private String email;

    @SerializedName("email_validation_status")
    private String emailValidationStatus;


    @SerializedName("birthday")
    private String birthday;

    @SerializedName("city")
    private String city;

    @SerializedName("postal_code")
    private String postalCode;

    @SerializedName("validation_key")
    private String validationKey;

    @SerializedName("avatar")
    private SOAvatar avatar;

    @SerializedName("type")
    private int type;

    /**
     * Mapped from the JSON key actif and kept as a String, not a boolean.
     */
    @SerializedName("actif")
    private String enabled;

    /**
     * Compared ignoring case with "free" in RealmManager to derive the Batch subscriber flag.
     */
    @SerializedName("category")
    private String category;

    @SerializedName("optin_newsletters")
    private RealmList<String> optinNewsletters;

    @Ignore
    private SimpleDateFormat birthdateOriginalFormatter;

    @Ignore
    private SimpleDateFormat birthdateLongFormatter;

    public SOUser() {
        // Both formatters use the device locale, so the month name in the long form follows the
        // device language.
        birthdateOriginalFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault() );
        birthdateLongFormatter = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault() );
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SOSubscriberId getMainSubscriberId() {
        // Returns the first subscriber id, or null when the list is null or empty.
        return subscriberIds != null && subscriberIds.size() > 0 ? subscriberIds.first() : null;
    }

    public RealmList<SOSubscriberId> getSubscriberIds() {
        return subscriberIds;
    }

    public void setSubscriberIds(RealmList<SOSubscriberId> subscriberIds) {
        this.subscriberIds = subscriberIds;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailValidationStatus() {
        return emailValidationStatus;
    }

    public void setEmailValidationStatus(String emailValidationStatus) {
        this.emailValidationStatus = emailValidationStatus;
    }

    public String getInseeCode() {
        return inseeCode;
    }

    public void setInseeCode(String inseeCode) {
        this.inseeCode = inseeCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public SOAvatar getAvatar() {
        return avatar;
    }

    public void setAvatar(SOAvatar avatar) {
        this.avatar = avatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getValidationKey() {
        return validationKey;
    }

    public void setValidationKey(String validationKey) {
        this.validationKey = validationKey;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Parses birthday as yyyy-MM-dd and rewrites it as "dd MMMM yyyy". For example, "1990-03-05"
     * becomes "05 March 1990" under an English locale. A null or differently formatted birthday
     * makes parse throw; the stack trace is printed and an empty string is returned.
     */
    public String getLongFormattedBirthdate() {
        String res = "";

        try {
            Date date = birthdateOriginalFormatter.parse(birthday);
            res = birthdateLongFormatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    public SOCustomerId getCustomerId() {
        // Builds a new SOCustomerId on every call from subscriber_id, even when that field is
        // null.
        return new SOCustomerId(subscriber_id);
    }
}
