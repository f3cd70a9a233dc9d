/*
 * A serializable ringtone entry holding an id, title, URI and selection flag, plus a type code
 * taken from four TYPE_ constants.
 */
package com.norsadex.digital.timer.ringtone.entity;

import java.io.Serializable;

public class Ringtone implements Serializable {

    /**
     * Kept fixed so that instances serialized earlier can still be deserialized. Changing it
     * breaks reading them.
     */
    private static final long serialVersionUID = 3849887413216832184L;

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_LOCAL = 2;
    public static final int TYPE_APP = 3;

    public String id;
    public String title;
    public String uri;
    public boolean hasSelected;
    /**
     * The constructor does not set this field, so it stays TYPE_DEFAULT (0) until setType is
     * called.
     */
    public int type = TYPE_DEFAULT;

    public Ringtone(String id, String title, String uri, boolean hasSelected) {
        this.id = id;
        this.title = title;
        this.uri = uri;
        this.hasSelected = hasSelected;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }


    public boolean hasSelected() {
        return hasSelected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
