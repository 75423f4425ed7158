/*
 * Carries a public-account card's account id, avatar and name plus a version;
 * PubAccTIMUIController reads these to draw the card and to open the account.
 */
package com.welsalor.cpchatpro.java.helper;

/**
 * Gson payload of a public-account card: account id, avatar and name. Field names are the JSON keys;
 * absent keys keep the defaults.
 */
public class PubAccMessage {
    String businessID = "spread_msg";
    /**
     * id defaults to 0 when the key is absent, and it is passed unchanged as the accId extra when
     * the card is tapped.
     */
    int id = 0;
    String avatar = "";
    String name = "";
    int version = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
