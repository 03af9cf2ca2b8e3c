package com.jalbenex.android.ui.components;

/**
 * The administrator's contact details.
 */
public class Contact {

    private final String mName;
    private final String mJobTitle;
    private final String mPhone;
    private final String mEmail;

    public Contact(String name, String jobTitle, String phone, String email) {
        mName = name;
        mJobTitle = jobTitle;
        mPhone = phone;
        mEmail = email;
    }

    public String getName() {
        return mName;
    }

    public String getJobTitle() {
        return mJobTitle;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getEmail() {
        return mEmail;
    }
}
