/*
 * Holds one clock skin as a row of the `clock_skin` table, and also moves it around as a
 * Serializable object. The static helpers send save, query and delete calls to the DBManager
 * singleton, and each one skips the database when the Context is null. The instance checks match a
 * skin by its integer id, either against another list or against the skin that SkinManager reports
 * as current.
 */
package com.norsadex.digital.timer.model.entity;

import android.content.Context;

import com.norsadex.digital.timer.model.db.DBManager;
import com.norsadex.digital.timer.theme.SkinManager;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The table name ties this class to stored rows. If it changes, rows saved under the old name are
 * no longer read.
 */
@Table("clock_skin")
public class Skin implements Serializable {
    private static final long serialVersionUID = -4646178156108088431L;
    /**
     * BY_MYSELF means the ORM does not generate ids, so the caller must set a unique id before
     * save(). existed(), queryById() and both check methods all compare by this value.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private int id;

    private boolean hasDownloaded = false;

    /**
     * Starts as an empty string rather than null, because checkIfFromAssets() calls contains() on
     * it.
     */
    private String localPath = "";

    // records whether the skin is from assets
    private boolean fromAssets = false;

    private int version;

    private String name;

    private String download;

    private String thumbnail;

    private String product_id;

    private ArrayList<String> preview_imgs;

    private String client_version;

    private int purchase;

    /**
     * Does nothing when context is null. No error is reported, so the caller cannot tell whether
     * the row was written.
     */
    public static void save(Context context, Skin skin) {
        if (null != context) {
            DBManager.getInstance(context).save(skin);
        }
    }

    /**
     * Returns a new, empty list for a null context, so callers can iterate the result without a
     * null check.
     */
    public static ArrayList<Skin> queryAll(Context context) {
        if (null != context) {
            return DBManager.getInstance(context).query(new QueryBuilder<>(Skin.class));
        }
        return new ArrayList<>();
    }

    /**
     * Returns null for a null context, so callers must null-check the result.
     */
    public static Skin queryById(Context context, int id) {
        if (null != context) {
            return DBManager.getInstance(context).queryById(id, Skin.class);
        }
        return null;
    }

    public static void deleteAll(Context context) {
        if (null != context) {
            DBManager.getInstance(context).deleteAll(Skin.class);
        }
    }

    /**
     * Does nothing when the context is null or the list is null or empty. Otherwise it fetches the
     * DBManager instance again for every skin and deletes them one by one.
     */
    public static void delete(Context context, ArrayList<Skin> skins) {
        if (null != context && null != skins && !skins.isEmpty()) {
            for (Skin skin : skins) {
                DBManager.getInstance(context).delete(skin);
            }
        }
    }

    /**
     * The list must not be null. On the first skin whose id matches, this copies that skin's
     * localPath into this object as a side effect and returns true. For example, with this.id = 3
     * and the list holding ids [1, 3], it takes the path from the second entry.
     */
    public boolean existed(ArrayList<Skin> skins) {
        for (Skin skin : skins) {
            if (this.id == skin.id) {
                this.setLocalPath(skin.getLocalPath());
                return true;
            }
        }
        return false;
    }

    public int getPurchase() {
        return purchase;
    }

    public void setPurchase(int purchase) {
        this.purchase = purchase;
    }

    public String getProductId() {
        return product_id;
    }

    public void setProductId(String product_id) {
        this.product_id = product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public List<String> getPreviewImgs() {
        return preview_imgs;
    }

    public void setPreviewImgs(ArrayList<String> preview_imgs) {
        this.preview_imgs = preview_imgs;
    }

    public boolean hasDownloaded() {
        return hasDownloaded;
    }

    public void setHasDownloaded(boolean hasDownloaded) {
        this.hasDownloaded = hasDownloaded;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean getFromAssets() {
        return fromAssets;
    }

    public void setFromAssets(boolean fromAssets) {
        this.fromAssets = fromAssets;
    }

    public String getClientVersion() {
        return client_version;
    }

    public void setClientVersion(String client_version) {
        this.client_version = client_version;
    }

    /**
     * Returns false when SkinManager has no current skin. Otherwise it is true only when the ids
     * match and localPath does not contain the string com.norsadex.digital.timer. localPath must
     * be non-null here.
     */
    public boolean checkIfFromAssets() {
        Skin currentSkin = SkinManager.getInstance().getSkin();
        if (currentSkin == null) {
            return false;
        }
        return this.id == currentSkin.getId() && !this.localPath.contains("com.norsadex.digital.timer");
    }

    /**
     * Compares by id only, so any Skin object whose id equals the current skin's id counts as a
     * match.
     */
    public boolean checkIfDefault() {
        Skin currentSkin = SkinManager.getInstance().getSkin();
        if (currentSkin == null) {
            return false;
        }
        return this.id == currentSkin.getId();
    }
}
