/*
 * Holds one user's account and profile data, as kept under the "usermodel" preference, where the
 * screens here read the first entry of a list. Every String field starts as an empty string, so a
 * new instance never hands back null unless null is set, and id starts at 0. ProfileFragment edits
 * the personal fields and ToworkerFragment the company fields, each copying accepted edits in
 * before the list is stored again.
 */
package com.norderel.Model;

public class UserModel {

    /**
     * The numeric id, sent as job_client when a job is posted and as user_id on updateUser.
     */
    private int id;
    /**
     * ProfileFragment edits firstname, lastname, phonenumber, address, postcode, birthday and
     * aboutme; the other fields are not on its form.
     */
    private String firstname = "";
    private String lastname = "";
    private String phonenumber = "";
    private String email = "";
    private String password = "";
    private String address = "";
    private String postcode = "";
    /**
     * Kept as typed, with no date parsing.
     */
    private String birthday = "";
    private String latitude = "";
    private String longitude = "";
    private String aboutme = "";
    /**
     * Text, not a number; ToworkerFragment sends user_type "2" to the server without setting it
     * here.
     */
    private String usertype = "";
    private String token = "";
    private String useravailable = "";
    /**
     * The photo location Glide loads into the profile image, with a placeholder until it arrives.
     */
    private String photourul = "";
    private String companyname = "";
    /**
     * ABN and ACN are free text; ToworkerFragment only requires them to be non-blank.
     */
    private String userabn = "";
    private String useracn = "";
    /**
     * The certificate image location, loaded into the certificate view the same way as the photo.
     */
    private String certi = "";
    private String unread = "";
    private String stripetoken = "";
    private String avgmarks = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAboutme() {
        return aboutme;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUseravailable() {
        return useravailable;
    }

    public void setUseravailable(String useravailable) {
        this.useravailable = useravailable;
    }

    public String getPhotourul() {
        return photourul;
    }

    public void setPhotourul(String photourul) {
        this.photourul = photourul;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getUserabn() {
        return userabn;
    }

    public void setUserabn(String userabn) {
        this.userabn = userabn;
    }

    public String getUseracn() {
        return useracn;
    }

    public void setUseracn(String useracn) {
        this.useracn = useracn;
    }

    public String getCerti() {
        return certi;
    }

    public void setCerti(String certi) {
        this.certi = certi;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public void setStripetoken(String stripetoken) {
        this.stripetoken = stripetoken;
    }

    public String getAvgmarks() {
        return avgmarks;
    }

    public void setAvgmarks(String avgmarks) {
        this.avgmarks = avgmarks;
    }
}
