/*
 * Stand-in for the InMobi SDK's entry point, which no registry serves with this API. It keeps and
 * logs what each call gets; ads load only after init.
 */
package com.inmobi.sdk;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class InMobiSdk {

    public enum ImIdType { SESSION, LOGIN }

    public enum AgeGroup {
        BELOW_18, BETWEEN_18_AND_20, BETWEEN_21_AND_24, BETWEEN_25_AND_34, BETWEEN_35_AND_54, ABOVE_55
    }

    public enum Education { HIGH_SCHOOL_OR_LESS, COLLEGE_OR_GRADUATE, POST_GRADUATE_OR_ABOVE }

    public enum Ethnicity { HISPANIC, CAUCASIAN, ASIAN, AFRICAN_AMERICAN, OTHER }

    public enum Gender { MALE, FEMALE }

    public enum HouseHoldIncome {
        BELOW_USD_5K, BETWEEN_USD_5K_AND_10K, BETWEEN_USD_10K_AND_15K, BETWEEN_USD_15K_AND_20K,
        BETWEEN_USD_20K_AND_25K, BETWEEN_USD_25K_AND_50K, BETWEEN_USD_50K_AND_75K,
        BETWEEN_USD_75K_AND_100K, BETWEEN_USD_100K_AND_150K, ABOVE_USD_150K
    }

    public enum LogLevel { NONE, ERROR, DEBUG }

    /** What each call got, by the call's name; "init" holds the account id. */
    public static final Map<String, Object> settings = new HashMap<>();

    public static boolean isInitialized() {
        return settings.containsKey("init");
    }

    public static void init(Context context, String accountId) { keep("init", accountId); }

    /**
     * In this stub this gives a fixed string, whereas the InMobi SDK's getVersion reports the
     * SDK's own version.
     */
    public static String getVersion() { return "stand-in"; }

    public static void addIdType(ImIdType type, String value) { keep("addIdType", type + "=" + value); }

    public static void removeIdType(ImIdType type) { keep("removeIdType", type); }

    public static void setAge(int age) { keep("setAge", age); }

    public static void setAgeGroup(AgeGroup group) { keep("setAgeGroup", group); }

    public static void setAreaCode(String areaCode) { keep("setAreaCode", areaCode); }

    public static void setEducation(Education education) { keep("setEducation", education); }

    public static void setEthnicity(Ethnicity ethnicity) { keep("setEthnicity", ethnicity); }

    public static void setGender(Gender gender) { keep("setGender", gender); }

    public static void setHouseHoldIncome(HouseHoldIncome income) { keep("setHouseHoldIncome", income); }

    public static void setIncome(int income) { keep("setIncome", income); }

    public static void setInterests(String interests) { keep("setInterests", interests); }

    public static void setLanguage(String language) { keep("setLanguage", language); }

    public static void setLocation(Location location) {
        keep("setLocation", location.getLatitude() + "," + location.getLongitude());
    }

    public static void setLocationWithCityStateCountry(String city, String state, String country) {
        keep("setLocationWithCityStateCountry", city + "," + state + "," + country);
    }

    public static void setLogLevel(LogLevel level) { keep("setLogLevel", level); }

    public static void setNationality(String nationality) { keep("setNationality", nationality); }

    public static void setPostalCode(String postalCode) { keep("setPostalCode", postalCode); }

    public static void setYearOfBirth(int yearOfBirth) { keep("setYearOfBirth", yearOfBirth); }

    private static void keep(String name, Object value) {
        settings.put(name, value);
        Log.i("InMobiSdk", name + ": " + value);
    }
}
