/*
 * Stores reminders for scheduled football matches in the world_cup_alarm table, keyed by a string
 * that the caller assigns rather than an auto-increment id. Static helpers wrap the DBManager
 * singleton. The list queries drop matches whose time is not after the current moment and sort by
 * time ascending, and queryClosestMatch takes the head of the enabled list. Ringtone, volume and
 * fade-in are marked @Ignore, so they are not stored as columns and take their values from the
 * field initializers.
 */
package com.norsadex.digital.timer.alarm.entity;

import android.content.Context;

import com.norsadex.digital.timer.model.db.DBManager;
import com.norsadex.digital.timer.ringtone.entity.Ringtone;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table("world_cup_alarm")
public class WorldCupAlarm implements Serializable {

    private static final long serialVersionUID = -2082857084992492743L;
    /**
     * The caller must set this key before saving, because the ORM does not generate it.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("_primaryKey")
    private String matchTimeAndLeft;
    @Column("_time")
    private long time;
    private String beijingDate;
    @Column("_countryLeft")
    private String countryLeft;
    @Column("_countryRight")
    private String countryRight;
    private String score;
    /**
     * Every construction reads the first ringtone from RingtonePlayer, so its app ringtone list
     * must be non-empty whenever an instance is created.
     */
    @Ignore
    private Ringtone ringtone = RingtonePlayer.getInstance().getAppRingtones().get(0);
    @Ignore
    private float volume = 0.7f;
    @Ignore
    private boolean isFadeIn = false;
    @Column("_enable")
    private boolean enable = false;
    private int title = 0;

    private static final String COL_PRIMARY_KEY = "_primaryKey";
    private static final String COL_TIME = "_time";
    private static final String COL_COUNTRY_LEFT = "_countryLeft";
    private static final String COL_COUNTRY_RIGHT = "_countryRight";
    private static final String COL_ENABLE = "_enable";

    public static void save(Context context, WorldCupAlarm alarm) {
        if (context != null) DBManager.getInstance(context).save(alarm);
    }

    /**
     * Returns only matches whose time is strictly after now, soonest first, whether enabled or
     * not.
     */
    public static ArrayList<WorldCupAlarm> queryAllAsc(Context context) {
        if (context != null)
            return DBManager.getInstance(context).query(new QueryBuilder<>(WorldCupAlarm.class).whereGreaterThan(COL_TIME, System.currentTimeMillis()).appendOrderAscBy(COL_TIME));
        return new ArrayList<>();
    }

    /**
     * Removes every disabled row regardless of its time, past ones included.
     */
    public static void deleteAllUnEnable(Context context) {
        if (context != null) {
            WhereBuilder whereBuilder = new WhereBuilder(WorldCupAlarm.class);
            whereBuilder.equals(COL_ENABLE, false);
            DBManager.getInstance(context).delete(whereBuilder);
        }

    }

    /**
     * Deletes the whole list with one DBManager call rather than one call per item.
     */
    public static void deleteAlarmList(Context context, List<WorldCupAlarm> list) {
        if (context != null) {
            DBManager.getInstance(context).delete(list);
        }
    }

    public static WorldCupAlarm queryByPrimaryKey(Context context, String primaryKey) {
        if (context != null) {
            return DBManager.getInstance(context).queryById(primaryKey, WorldCupAlarm.class);
        }
        return null;
    }


    /**
     * Needs an exact time match and enabled; the match may have started already.
     */
    public static ArrayList<WorldCupAlarm> queryByMatchTimeAndEnabled(Context context, long matchTime) {
        if (context != null) {
            QueryBuilder queryBuilder = new QueryBuilder<WorldCupAlarm>(WorldCupAlarm.class);
            queryBuilder.whereEquals(COL_TIME, matchTime).whereAppendAnd().whereEquals(COL_ENABLE, true);
            return DBManager.getInstance(context).query(queryBuilder);
        }
        return new ArrayList<>();
    }

    /**
     * Returns enabled alarms whose time is still ahead, soonest first; queryClosestMatch depends
     * on this ordering.
     */
    public static ArrayList<WorldCupAlarm> queryAllIsEnabled(Context context) {
        if (context != null) {
            QueryBuilder queryBuilder = new QueryBuilder<WorldCupAlarm>(WorldCupAlarm.class);
            queryBuilder.whereEquals(COL_ENABLE, true).whereAppendAnd().whereGreaterThan(COL_TIME, System.currentTimeMillis()).appendOrderAscBy(COL_TIME);
            return DBManager.getInstance(context).query(queryBuilder);
        }
        return new ArrayList<>();
    }

    /**
     * Unlike the other helpers, this one does not check the context, so the caller must pass a
     * non-null one.
     */
    public static void deleteAlarm(Context context, WorldCupAlarm alarm) {
        DBManager.getInstance(context).delete(alarm);
    }

    /**
     * Returns the enabled match with the earliest future time, or null when none remains or the
     * context is null.
     */
    public static WorldCupAlarm queryClosestMatch(Context context) {
        ArrayList<WorldCupAlarm> list = queryAllIsEnabled(context);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public Ringtone getRingtone() {
        return ringtone;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isFadeIn() {
        return isFadeIn;
    }

    public String getBeijingDate() {
        return beijingDate;
    }

    public void setBeijingDate(String beijingDate) {
        this.beijingDate = beijingDate;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getMatchTimeAndLeft() {
        return matchTimeAndLeft;
    }

    public void setMatchTimeAndLeft(String matchTimeAndLeft) {
        this.matchTimeAndLeft = matchTimeAndLeft;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCountryLeft() {
        return countryLeft;
    }

    public void setCountryLeft(String countryLeft) {
        this.countryLeft = countryLeft;
    }

    public String getCountryRight() {
        return countryRight;
    }

    public void setCountryRight(String countryRight) {
        this.countryRight = countryRight;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
