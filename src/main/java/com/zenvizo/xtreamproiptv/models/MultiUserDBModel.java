/*
 * Holds one profile's five strings on their way to ProfileDatabase, which copies each into the
 * column of the same name and matches saved rows on username and url only. Fields start null, and
 * a null is stored as SQL NULL, but profileExists can't take a null username or url.
 */
package com.zenvizo.xtreamproiptv.models;

/** One saved user profile. */
public final class MultiUserDBModel {
    private String name;
    private String username;
    private String password;
    private String url;
    private String type;

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
