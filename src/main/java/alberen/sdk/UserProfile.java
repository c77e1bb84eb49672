/*
 * Holds one profile record as a flat set of text fields: device and OS details, location, mobile
 * network codes, contact details, and account data from Facebook and Gmail. Nearly every value
 * field has a companion field with the same name plus _flag, also a String, and the class never
 * ties the two together. A caller fills an instance through its setters and reads values back
 * through the getters, in any order, since no method depends on another. Two public static
 * members, the profile address string and a list of string maps, sit at class level and are shared
 * by all instances rather than held per record.
 */
package alberen.sdk;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * No constructor is declared, so Java supplies a public no-argument one and every instance field
 * starts as null. Apart from setGmail_id, no method checks, trims, parses or converts a value, so
 * a getter returns exactly the reference its setter stored.
 */
public class UserProfile {

    /**
     * Static and not final, so there is one copy for the whole class and an assignment anywhere
     * changes it for every reader; no method in this class reads it.
     */
    public static String profile_url = "http://profile.sdk-host.example/p.php?ver=1.0";
    /**
     * One shared list for all instances, created when the class loads and never touched by this
     * class's own methods. It keeps insertion order and accepts duplicate entries, while keys
     * inside each HashMap are unique, so a second put with the same key replaces the earlier
     * value.
     */
    public static ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

    /**
     * Instance fields below hold one record's values; each stays null until its setter runs.
     */
    private String project_id;

    /**
     * Identifier values are kept as plain text with no format check, so any string the caller
     * passes, empty or not, is stored unchanged.
     */
    private String device_id;
    private String os_id;

    private String advertisement_id;
    private String default_account_id;
    private String gprs_mac_id;
    private String wifi_mac_id;
    private String api_version;
    private String sdk_version_name;

    /**
     * Coordinates are held as text, not numbers, so "12.5" and "12,5" are both stored exactly as
     * given and any parsing happens in the caller.
     */
    private String latitude;
    private String longitude;
    private String country;
    private String city;
    private String region;
    private String street;
    private String phone_no;
    private String telco_name;
    private String code;
    private String custom;
    private String postal_code;

    /**
     * Network codes are held as strings, which keeps leading zeros: "05" stays "05", where an int
     * field would turn it into 5.
     */
    private String mnc;
    private String mcc;
    private String imsi;

    private String os_name;
    private String os_version;
    private String brand;
    private String model;
    private String manufacturer;
    private String app_name;
    private String package_name;
    /**
     * Flags for the capitalised Age, Dob, Gender, Language and Email fields declared further down,
     * and for compilationid and contentLanguage just below.
     */
    private String age_flag;
    private String dob_flag;
    private String gender_flag;
    private String language_flag;
    private String email_flag;
    private String compilationid_flag;
    private String contentLanguage_flag;


    /**
     * Each field here pairs by name with a value field above, but nothing links them: setting a
     * value leaves its flag as it was, and the reverse.
     */
    private String project_id_flag;
    private String device_id_flag;
    private String os_id_flag;
    private String advertisement_id_flag;
    private String default_account_id_flag;
    private String gprs_mac_id_flag;
    private String wifi_mac_id_flag;
    private String api_version_flag;
    private String sdk_version_name_flag;

    private String latitude_flag;
    private String longitude_flag;
    private String country_flag;
    private String city_flag;
    private String region_flag;
    private String street_flag;
    private String phone_no_flag;
    private String telco_name_flag;
    private String code_flag;
    private String custom_flag;
    private String postal_code_flag;

    private String mnc_flag;
    private String mcc_flag;
    private String imsi_flag;

    private String os_name_flag;
    private String os_version_flag;
    private String brand_flag;
    private String model_flag;
    private String manufacturer_flag;
    private String app_name_flag;
    private String package_name_flag;

    /**
     * Two more value fields, each with its paired flag, following the same pattern as the groups
     * above.
     */
    private String type;
    private String type_flag;
    private String speed;
    private String speed_flag;

    /**
     * Facebook profile values are held as received; fb_birthday and fb_updated_time are plain
     * text, so no date parsing or time-zone handling takes place here.
     */
    private String fb_id;
    private String fb_birthday;
    private String fb_email;
    private String fb_first_name;
    private String fb_gender;
    private String fb_last_name;
    private String fb_locale;
    private String fb_name;
    private String fb_updated_time;

    /**
     * Gmail profile values; gmail_id is the only field in the class whose setter replaces null.
     */
    private String gmail_id;
    private String gmail_name;
    private String gmail_given_name;
    private String gmail_family_name;
    private String gmail_plus_link;
    private String gmail_picture;
    private String gmail_gender;
    private String gmail_locale;
    private String compilationid;
    private String contentLanguage;


    /**
     * Flags paired by name with the Facebook fields, each set and read on its own.
     */
    private String fb_id_flag;
    private String fb_birthday_flag;
    private String fb_email_flag;
    private String fb_first_name_flag;
    private String fb_gender_flag;
    private String fb_last_name_flag;
    private String fb_locale_flag;
    private String fb_name_flag;
    private String fb_updated_time_flag;

    /**
     * Flags paired by name with the Gmail fields; as with the others, setting one never changes
     * the matching value field.
     */
    private String gmail_id_flag;
    private String gmail_name_flag;
    private String gmail_given_name_flag;
    private String gmail_family_name_flag;
    private String gmail_plus_link_flag;
    private String gmail_picture_flag;
    private String gmail_gender_flag;
    private String gmail_locale_flag;

    private String update_flag;

    /**
     * Returns the stored reference, or null if the setter has never been called; every plain
     * getter in the class works this way.
     */
    public String getGmail_id_flag() {
        return gmail_id_flag;
    }

    /**
     * Stores the argument as given, null included; a second call replaces the first, so the last
     * value written wins.
     */
    public void setGmail_id_flag(String gmail_id_flag) {
        this.gmail_id_flag = gmail_id_flag;
    }

    public String getGmail_name_flag() {
        return gmail_name_flag;
    }

    public void setGmail_name_flag(String gmail_name_flag) {
        this.gmail_name_flag = gmail_name_flag;
    }

    public String getGmail_given_name_flag() {
        return gmail_given_name_flag;
    }

    public void setGmail_given_name_flag(String gmail_given_name_flag) {
        this.gmail_given_name_flag = gmail_given_name_flag;
    }

    public String getGmail_family_name_flag() {
        return gmail_family_name_flag;
    }

    public void setGmail_family_name_flag(String gmail_family_name_flag) {
        this.gmail_family_name_flag = gmail_family_name_flag;
    }

    public String getGmail_plus_link_flag() {
        return gmail_plus_link_flag;
    }

    public void setGmail_plus_link_flag(String gmail_plus_link_flag) {
        this.gmail_plus_link_flag = gmail_plus_link_flag;
    }

    public String getGmail_picture_flag() {
        return gmail_picture_flag;
    }

    public void setGmail_picture_flag(String gmail_picture_flag) {
        this.gmail_picture_flag = gmail_picture_flag;
    }

    public String getGmail_gender_flag() {
        return gmail_gender_flag;
    }

    public void setGmail_gender_flag(String gmail_gender_flag) {
        this.gmail_gender_flag = gmail_gender_flag;
    }

    public String getGmail_locale_flag() {
        return gmail_locale_flag;
    }

    public void setGmail_locale_flag(String gmail_locale_flag) {
        this.gmail_locale_flag = gmail_locale_flag;
    }


    /**
     * The Facebook flag accessors follow the same plain pattern: no defaulting, no copying, no
     * validation.
     */
    public String getFb_id_flag() {
        return fb_id_flag;
    }

    public void setFb_id_flag(String fb_id_flag) {
        this.fb_id_flag = fb_id_flag;
    }

    public String getFb_birthday_flag() {
        return fb_birthday_flag;
    }

    public void setFb_birthday_flag(String fb_birthday_flag) {
        this.fb_birthday_flag = fb_birthday_flag;
    }

    public String getFb_email_flag() {
        return fb_email_flag;
    }

    public void setFb_email_flag(String fb_email_flag) {
        this.fb_email_flag = fb_email_flag;
    }

    public String getFb_first_name_flag() {
        return fb_first_name_flag;
    }

    public void setFb_first_name_flag(String fb_first_name_flag) {
        this.fb_first_name_flag = fb_first_name_flag;
    }

    public String getFb_gender_flag() {
        return fb_gender_flag;
    }

    public void setFb_gender_flag(String fb_gender_flag) {
        this.fb_gender_flag = fb_gender_flag;
    }

    public String getFb_last_name_flag() {
        return fb_last_name_flag;
    }

    public void setFb_last_name_flag(String fb_last_name_flag) {
        this.fb_last_name_flag = fb_last_name_flag;
    }

    public String getFb_locale_flag() {
        return fb_locale_flag;
    }

    public void setFb_locale_flag(String fb_locale_flag) {
        this.fb_locale_flag = fb_locale_flag;
    }

    public String getFb_name_flag() {
        return fb_name_flag;
    }

    public void setFb_name_flag(String fb_name_flag) {
        this.fb_name_flag = fb_name_flag;
    }

    public String getFb_updated_time_flag() {
        return fb_updated_time_flag;
    }

    public void setFb_updated_time_flag(String fb_updated_time_flag) {
        this.fb_updated_time_flag = fb_updated_time_flag;
    }

    /**
     * Returns null until setFb_id has been called; unlike the Gmail id, a null passed to the
     * setter is kept as null.
     */
    public String getFb_id() {
        return fb_id;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public String getFb_birthday() {
        return fb_birthday;
    }

    public void setFb_birthday(String fb_birthday) {
        this.fb_birthday = fb_birthday;
    }

    public String getFb_email() {
        return fb_email;
    }

    public void setFb_email(String fb_email) {
        this.fb_email = fb_email;
    }

    public String getFb_first_name() {
        return fb_first_name;
    }

    public void setFb_first_name(String fb_first_name) {
        this.fb_first_name = fb_first_name;
    }

    public String getFb_gender() {
        return fb_gender;
    }

    public void setFb_gender(String fb_gender) {
        this.fb_gender = fb_gender;
    }

    public String getFb_last_name() {
        return fb_last_name;
    }

    public void setFb_last_name(String fb_last_name) {
        this.fb_last_name = fb_last_name;
    }

    public String getFb_locale() {
        return fb_locale;
    }

    public void setFb_locale(String fb_locale) {
        this.fb_locale = fb_locale;
    }

    public String getFb_name() {
        return fb_name;
    }

    public void setFb_name(String fb_name) {
        this.fb_name = fb_name;
    }

    public String getFb_updated_time() {
        return fb_updated_time;
    }

    public void setFb_updated_time(String fb_updated_time) {
        this.fb_updated_time = fb_updated_time;
    }

    /**
     * Before the first setGmail_id call this returns null; after any call it returns a non-null
     * string, because the setter maps null to an empty string.
     */
    public String getGmail_id() {
        return gmail_id;
    }

    /**
     * The only setter in the class that normalises its input. For example, setGmail_id(null)
     * followed by getGmail_id() yields "", whereas setGmail_name(null) leaves getGmail_name()
     * returning null.
     */
    public void setGmail_id(String gmail_id) {

        // A non-null argument, including an empty string, is stored as is; only a null reference
        // takes the other branch.
        if (gmail_id != null)
            this.gmail_id = gmail_id;
        else
            this.gmail_id = "";
    }

    public String getGmail_name() {
        return gmail_name;
    }

    /**
     * No null handling here, unlike setGmail_id, so this field can hold null both before and after
     * a call.
     */
    public void setGmail_name(String gmail_name) {
        this.gmail_name = gmail_name;
    }

    public String getGmail_given_name() {
        return gmail_given_name;
    }

    public void setGmail_given_name(String gmail_given_name) {
        this.gmail_given_name = gmail_given_name;
    }

    public String getGmail_family_name() {
        return gmail_family_name;
    }

    public void setGmail_family_name(String gmail_family_name) {
        this.gmail_family_name = gmail_family_name;
    }

    public String getGmail_plus_link() {
        return gmail_plus_link;
    }

    public void setGmail_plus_link(String gmail_plus_link) {
        this.gmail_plus_link = gmail_plus_link;
    }

    public String getGmail_picture() {
        return gmail_picture;
    }

    public void setGmail_picture(String gmail_picture) {
        this.gmail_picture = gmail_picture;
    }

    public String getGmail_gender() {
        return gmail_gender;
    }

    public void setGmail_gender(String gmail_gender) {
        this.gmail_gender = gmail_gender;
    }

    public String getGmail_locale() {
        return gmail_locale;
    }

    public void setGmail_locale(String gmail_locale) {
        this.gmail_locale = gmail_locale;
    }

    /**
     * Stores the flag for project_id; as with every pair, the flag and the value are set
     * independently.
     */
    public void setProject_id_flag(String project_id_flag) {
        this.project_id_flag = project_id_flag;
    }

    /**
     * Device, OS and account flag getters return the raw stored string, null until the matching
     * setter has run.
     */
    public String getDevice_id_flag() {
        return device_id_flag;
    }

    public void setDevice_id_flag(String device_id_flag) {
        this.device_id_flag = device_id_flag;
    }

    public String getOs_id_flag() {
        return os_id_flag;
    }

    public void setOs_id_flag(String os_id_flag) {
        this.os_id_flag = os_id_flag;
    }

    public String getAdvertisement_id_flag() {
        return advertisement_id_flag;
    }

    public void setAdvertisement_id_flag(String advertisement_id_flag) {
        this.advertisement_id_flag = advertisement_id_flag;
    }

    public String getDefault_account_id_flag() {
        return default_account_id_flag;
    }

    public void setDefault_account_id_flag(String default_account_id_flag) {
        this.default_account_id_flag = default_account_id_flag;
    }

    public void setGprs_mac_id_flag(String gprs_mac_id_flag) {
        this.gprs_mac_id_flag = gprs_mac_id_flag;
    }

    public String getWifi_mac_id_flag() {
        return wifi_mac_id_flag;
    }

    public void setWifi_mac_id_flag(String wifi_mac_id_flag) {
        this.wifi_mac_id_flag = wifi_mac_id_flag;
    }

    /**
     * OS and hardware flag accessors follow the same plain get/set pattern.
     */
    public String getOs_name_flag() {
        return os_name_flag;
    }

    public void setOs_name_flag(String os_name_flag) {
        this.os_name_flag = os_name_flag;
    }

    public String getOs_version_flag() {
        return os_version_flag;
    }

    public void setOs_version_flag(String os_version_flag) {
        this.os_version_flag = os_version_flag;
    }

    public String getBrand_flag() {
        return brand_flag;
    }

    public void setBrand_flag(String brand_flag) {
        this.brand_flag = brand_flag;
    }

    public String getModel_flag() {
        return model_flag;
    }

    public void setModel_flag(String model_flag) {
        this.model_flag = model_flag;
    }

    public String getManufacturer_flag() {

        return manufacturer_flag;
    }

    public void setManufacturer_flag(String manufacturer_flag) {
        this.manufacturer_flag = manufacturer_flag;
    }

    public String getApp_name_flag() {
        return app_name_flag;
    }

    public void setApp_name_flag(String app_name_flag) {
        this.app_name_flag = app_name_flag;
    }

    public String getPackage_name_flag() {
        return package_name_flag;
    }

    public void setPackage_name_flag(String package_name_flag) {
        this.package_name_flag = package_name_flag;
    }

    public String getApi_version_flag() {
        return api_version_flag;
    }

    public void setApi_version_flag(String api_version_flag) {
        this.api_version_flag = api_version_flag;
    }

    public String getSdk_version_name_flag() {
        return sdk_version_name_flag;
    }

    public void setSdk_version_name_flag(String sdk_version_name_flag) {
        this.sdk_version_name_flag = sdk_version_name_flag;
    }

    /**
     * Location flag accessors hold whatever string the caller supplies, with no relation enforced
     * to latitude, longitude or the address fields.
     */
    public String getLatitude_flag() {
        return latitude_flag;
    }

    public void setLatitude_flag(String latitude_flag) {
        this.latitude_flag = latitude_flag;
    }

    public String getLongitude_flag() {
        return longitude_flag;
    }

    public void setLongitude_flag(String longitude_flag) {
        this.longitude_flag = longitude_flag;
    }

    public String getCountry_flag() {
        return country_flag;
    }

    public void setCountry_flag(String country_flag) {
        this.country_flag = country_flag;
    }

    public String getCity_flag() {
        return city_flag;
    }

    public void setCity_flag(String city_flag) {
        this.city_flag = city_flag;
    }

    public String getRegion_flag() {
        return region_flag;
    }

    public void setRegion_flag(String region_flag) {
        this.region_flag = region_flag;
    }

    public String getStreet_flag() {
        return street_flag;
    }

    public void setStreet_flag(String street_flag) {
        this.street_flag = street_flag;
    }

    public String getPostal_code_flag() {
        return postal_code_flag;
    }

    public void setPostal_code_flag(String postal_code_flag) {
        this.postal_code_flag = postal_code_flag;
    }

    public String getPhone_no_flag() {
        return phone_no_flag;
    }

    public void setPhone_no_flag(String phone_no_flag) {
        this.phone_no_flag = phone_no_flag;
    }

    public String getTelco_name_flag() {
        return telco_name_flag;
    }

    public void setTelco_name_flag(String telco_name_flag) {
        this.telco_name_flag = telco_name_flag;
    }

    public String getCode_flag() {
        return code_flag;
    }

    public void setCode_flag(String code_flag) {
        this.code_flag = code_flag;
    }

    /**
     * Network-code flag accessors store and return the flag string unchanged.
     */
    public String getMnc_flag() {
        return mnc_flag;
    }

    public void setMnc_flag(String mnc_flag) {
        this.mnc_flag = mnc_flag;
    }

    public String getMcc_flag() {
        return mcc_flag;
    }

    public void setMcc_flag(String mcc_flag) {
        this.mcc_flag = mcc_flag;
    }

    public String getImsi_flag() {
        return imsi_flag;
    }

    public void setImsi_flag(String imsi_flag) {
        this.imsi_flag = imsi_flag;
    }

    /**
     * The type and speed flags are plain accessors like the rest.
     */
    public String getType_flag() {
        return type_flag;
    }

    public void setType_flag(String type_flag) {
        this.type_flag = type_flag;
    }

    public String getSpeed_flag() {
        return speed_flag;
    }

    public void setSpeed_flag(String speed_flag) {
        this.speed_flag = speed_flag;
    }

    /**
     * Hardware and app value getters return null until their setters run, with no default filled
     * in.
     */
    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * The core identifier getters return the stored reference directly; callers that need a
     * non-null value must check it themselves.
     */
    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getOs_id() {
        return os_id;
    }

    public void setOs_id(String os_id) {
        this.os_id = os_id;
    }

    public String getAdvertisement_id() {
        return advertisement_id;
    }

    public void setAdvertisement_id(String advertisement_id) {
        this.advertisement_id = advertisement_id;
    }

    public String getDefault_account_id() {
        return default_account_id;
    }

    public void setDefault_account_id(String default_account_id) {
        this.default_account_id = default_account_id;
    }

    public void setGprs_mac_id(String gprs_mac_id) {
        this.gprs_mac_id = gprs_mac_id;
    }

    public String getWifi_mac_id() {
        return wifi_mac_id;
    }

    public void setWifi_mac_id(String wifi_mac_id) {
        this.wifi_mac_id = wifi_mac_id;
    }

    public String getApi_version() {
        return api_version;
    }

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public String getSdk_version_name() {
        return sdk_version_name;
    }

    public void setSdk_version_name(String sdk_version_name) {
        this.sdk_version_name = sdk_version_name;
    }

    /**
     * Returns the latitude text exactly as stored; a caller needing a number must parse it and
     * handle null or malformed text itself.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Address-part getters return stored text unchanged; an empty string and null are distinct
     * results here.
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getTelco_name() {
        return telco_name;
    }

    public void setTelco_name(String telco_name) {
        this.telco_name = telco_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored text, keeping any leading zero that a numeric conversion would drop.
     */
    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    /**
     * Plain getter; the value is whatever was last passed to setImsi, null included.
     */
    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * Plain getter for type, paired with the separately stored type_flag.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getUpdate_flag() {
        return update_flag;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    public String getOs_name() {
        return os_name;
    }

    public void setOs_name(String os_name) {
        this.os_name = os_name;
    }

    /**
     * The five capitalised value fields are reached through the getAge, getDob, getGender,
     * getLanguage and getEmail accessors below, and each is paired by name with the flag returned
     * here.
     */
    public String getAge_flag() {
        return age_flag;
    }

    public void setAge_flag(String age_flag) {
        this.age_flag = age_flag;
    }

    public String getDob_flag() {
        return dob_flag;
    }

    public void setDob_flag(String dob_flag) {
        this.dob_flag = dob_flag;
    }

    public String getGender_flag() {
        return gender_flag;
    }

    public void setGender_flag(String gender_flag) {
        this.gender_flag = gender_flag;
    }

    public String getLanguage_flag() {
        return language_flag;
    }

    public void setLanguage_flag(String language_flag) {
        this.language_flag = language_flag;
    }

    public String getEmail_flag() {
        return email_flag;
    }

    public void setEmail_flag(String email_flag) {
        this.email_flag = email_flag;
    }

    /**
     * Reads the capitalised field Age, declared lower in the class; Java allows a method body to
     * use a field declared after it.
     */
    public String getAge() {
        return Age;
    }

    /**
     * The parameter age and the field Age differ only in case, so no this. is needed; renaming
     * either to match the other would require this.Age to avoid assigning the parameter to itself.
     */
    public void setAge(String age) {
        Age = age;
    }

    public String getDob() {
        return Dob;
    }

    /**
     * Same case-difference pattern as setAge: the lowercase parameter is assigned to the
     * capitalised field.
     */
    public void setDob(String dob) {
        Dob = dob;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    /**
     * Returns the capitalised Email field, separate from fb_email, which is stored through its own
     * accessor.
     */
    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }
    /**
     * Declared after the accessors that use them; field order does not change initialisation here,
     * since all are null by default.
     */
    private String Age;

    private String Dob;
    private String Language;
    private String Gender;
    private String Email;

    /**
     * Plain getter; compilationid pairs with compilationid_flag, declared near the top among the
     * flag fields.
     */
    public String getCompilationid() {
        return compilationid;
    }

    public void setCompilationid(String compilationid) {
        this.compilationid = compilationid;
    }

    public String getContentLanguage() {
        return contentLanguage;
    }

    /**
     * Stores the argument unchanged; contentLanguage is separate from the capitalised Language
     * field, and each has its own flag.
     */
    public void setContentLanguage(String contentLanguage) {
        this.contentLanguage = contentLanguage;
    }

    public String getCompilationid_flag() {
        return compilationid_flag;
    }

    public void setCompilationid_flag(String compilationid_flag) {
        this.compilationid_flag = compilationid_flag;
    }

    public String getContentLanguage_flag() {
        return contentLanguage_flag;
    }

    public void setContentLanguage_flag(String contentLanguage_flag) {
        this.contentLanguage_flag = contentLanguage_flag;
    }

    /**
     * Returns the custom value as stored; the class gives it no structure, so any encoding inside
     * the string is the caller's concern.
     */
    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getCustom_flag() {
        return custom_flag;
    }

    public void setCustom_flag(String custom_flag) {
        this.custom_flag = custom_flag;
    }
    /**
     * Reads msisdn, declared after these accessors, which Java permits inside a method body.
     */
    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
    /**
     * msisdn_flag pairs with msisdn in the same way as the other _flag fields, with no link
     * enforced.
     */
    public String getMsisdn_flag() {
        return msisdn_flag;
    }

    public void setMsisdn_flag(String msisdn_flag) {
        this.msisdn_flag = msisdn_flag;
    }
    /**
     * Last value and flag pair in the record, null until their setters are called.
     */
    private String msisdn;
    private String msisdn_flag;


}
