/*
 * The constructor takes all twelve values and only getters follow, so each field is set once when
 * the response is read. premiumDays is the only int; every other field is a string, and any of
 * them may be null.
 */
package com.lorrero.genflix.model;

/**
 * The logged-in user as the login and profile responses give it; SharePref.userLogin stores it.
 */
public class UserModel {
    String token, userId, fullName, email, phoneNumber, gender, city, birthDate, address, premiumExpired, registerVia;
    int premiumDays;

    /**
     * Arguments are positional: premiumExpired, premiumDays and registerVia come last, in that
     * order, so a swapped string would be stored under the wrong key.
     */
    public UserModel(String token, String userId, String fullName, String email, String phoneNumber, String gender,
                     String city, String birthDate, String address, String premiumExpired, int premiumDays, String registerVia) {
        this.token = token;
        this.userId = userId;
        this.fullName = fullName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.gender = gender;
        this.city = city;
        this.birthDate = birthDate;
        this.address = address;
        this.premiumExpired = premiumExpired;
        this.premiumDays = premiumDays;
        this.registerVia = registerVia;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stored as user_id, and SharePref.getMemberId reads it back.
     */
    public String getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getGender() {
        return gender;
    }

    public String getCity() {
        return city;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Only the stored copy changes when SharePref.setPremiumExpired runs, not this object.
     */
    public String getPremiumExpired() {
        return premiumExpired;
    }

    public int getPremiumDays() {
        return premiumDays;
    }

    public String getRegisterVia() {
        return registerVia;
    }
}
