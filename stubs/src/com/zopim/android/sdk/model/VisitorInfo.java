// Stand-in for the Zopim chat SDK's VisitorInfo (com.zopim.android.sdk.model) and its builder.
package com.zopim.android.sdk.model;

public class VisitorInfo {

    private final String phoneNumber;
    private final String note;

    private VisitorInfo(Builder builder) {
        phoneNumber = builder.phoneNumber;
        note = builder.note;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNote() {
        return note;
    }

    /**
     * Only phone and note are kept; the real builder also takes name and email.
     */
    public static class Builder {

        private String phoneNumber;
        private String note;

        public Builder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder note(String note) {
            this.note = note;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(this);
        }
    }
}
