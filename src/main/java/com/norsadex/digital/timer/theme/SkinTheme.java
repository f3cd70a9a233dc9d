/*
 * Reads a theme config, either from the app's assets or from a file path, and turns it into
 * ready-to-draw resources. It builds drawables for the watch face, hands and digits, list
 * backgrounds and switches, plus sizes, offsets and colour strings. Every image name in the config
 * is resolved against the folder that ConfigTheme.getConfigFilePath returns for zipFileName, so
 * that name must be set before any image loads. A failure while parsing is printed and swallowed:
 * fields set before it keep their loaded values and the rest keep their initial values, so callers
 * get a partly filled theme instead of an exception. The getters only return what the constructor
 * stored, except the colour getters, which parse their string on each call.
 */
package com.norsadex.digital.timer.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.norsadex.digital.timer.extension.DrawableExt;
import com.norsadex.digital.timer.model.DataHelper;
import com.norsadex.digital.timer.model.entity.ConfigTheme;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Theme
 */
public class SkinTheme {

    private Context context;
    private String filePath;
    /**
     * Names the folder under the config path that holds this theme's images.
     */
    private String zipFileName;

    /**
     * Stays 1 when parsing fails before the config's type is read.
     */
    private int type = 1;
    private boolean gifBackground = false;
    private Drawable background;
    private Drawable watchBackground;
    private String backgroundPath = "";
    private Drawable hourDrawable;
    private Drawable minuteDrawable;
    private Drawable secondDrawable;

    private Drawable addDrawable;
    private Drawable normalDrawable;
    private Drawable transparentDrawable;
    private Drawable switchOnDrawable;
    private Drawable switchOffDrawable;

    private int numberWidth;
    private int numberHeight;
    private int numberOffsetX;
    private int numberOffsetY;
    private Drawable colonDrawable;
    private ArrayList<Drawable> numberDrawables = new ArrayList<>();

    private int weekWidth;
    private int weekHeight;
    private int weekOffsetX;
    private int weekOffsetY;
    private ArrayList<Drawable> weekDrawables = new ArrayList<>();

    private int dayWidth;
    private int dayHeight;
    private int dayOffsetX;
    private int dayOffsetY;

    /**
     * These defaults use the #AARRGGBB form, so an alpha of 00 makes them fully transparent until
     * the config overrides them.
     */
    private String foregroundColor = "#00ffffff";
    private String foregroundColor1 = "#00ffffff";
    private String foregroundDimColor = "#00ffffff";
    private String windmillColor = "#ffffff";
    private String tabbarColor = "#000000";

    public SkinTheme(Context context, String filePath, boolean fromAssets) {
        this.context = context;
        this.filePath = filePath;
        try {
            ConfigTheme configTheme = ConfigTheme.parse(this.context, fromAssets ?
                    DataHelper.getFilesFromAssets(this.context, this.filePath) : new FileInputStream(this.filePath));

            if (configTheme.getZipFileName() != null) {
                this.zipFileName = configTheme.getZipFileName();
            } else {
                // Without a name in the config, the file path up to its first dot is used:
                // "themes/night.json" gives "themes/night", and "a.b.json" gives just "a". The dot
                // is escaped because split takes a regular expression.
                this.zipFileName = this.filePath.split("\\.")[0];
            }

            this.type = configTheme.getType();
            // This getter chain and the others below throw NullPointerException if a config
            // section is absent, and the outer catch then ends loading at that point.
            this.gifBackground = configTheme.getWatch().isIsGifBg();

            // Only the full-screen background is resized as it loads; the other images are loaded
            // as they are.
            this.background = loadResizedDrawable(configTheme.getBackground());
            // Keeps the watch background as a path string as well as a drawable, for callers that
            // need the file itself.
            this.backgroundPath = ConfigTheme.getConfigFilePath(context, this.zipFileName) + configTheme.getWatch().getBackground();

            this.watchBackground = loadDrawable(configTheme.getWatch().getBackground());
            this.hourDrawable = loadDrawable(configTheme.getWatch().getHour());
            this.minuteDrawable = loadDrawable(configTheme.getWatch().getMinute());
            this.secondDrawable = loadDrawable(configTheme.getWatch().getSecond());

            // A colour the config leaves out keeps its default.
            this.foregroundColor = configTheme.getOther().getColor().getForground() == null ?
                    this.foregroundColor : configTheme.getOther().getColor().getForground();
            this.foregroundColor1 = configTheme.getOther().getColor().getForground1() == null ?
                    this.foregroundColor1 : configTheme.getOther().getColor().getForground1();
            this.foregroundDimColor = configTheme.getOther().getColor().getForgroundDim() == null ?
                    this.foregroundDimColor : configTheme.getOther().getColor().getForgroundDim();
            // The literal fallbacks match the field initializers, so both must change together.
            this.windmillColor = configTheme.getOther().getColor().getWindmill() == null ?
                    "#ffffff" : configTheme.getOther().getColor().getWindmill();
            this.tabbarColor = configTheme.getOther().getColor().getTabbar() == null ?
                    "#000000" : configTheme.getOther().getColor().getTabbar();

            this.addDrawable = loadDrawable(configTheme.getOther().getList().getBackground().getAdd());
            this.normalDrawable = loadDrawable(configTheme.getOther().getList().getBackground().getNormal());
            this.transparentDrawable = loadDrawable(configTheme.getOther().getList().getBackground().getTransparent());
            this.switchOnDrawable = loadDrawable(configTheme.getOther().getList().getSwitchX().getOn());
            this.switchOffDrawable = loadDrawable(configTheme.getOther().getList().getSwitchX().getOff());

            this.numberWidth = configTheme.getWatch().getNumbers().getSize().getW();
            this.numberHeight = configTheme.getWatch().getNumbers().getSize().getH();
            this.numberOffsetX = configTheme.getWatch().getNumbers().getPosition().getOffsetX();
            this.numberOffsetY = configTheme.getWatch().getNumbers().getPosition().getOffsetY();

            this.weekWidth = configTheme.getWatch().getWeeks().getSize().getW();
            this.weekHeight = configTheme.getWatch().getWeeks().getSize().getH();
            this.weekOffsetX = configTheme.getWatch().getWeeks().getPosition().getOffsetX();
            this.weekOffsetY = configTheme.getWatch().getWeeks().getPosition().getOffsetY();

            this.dayWidth = configTheme.getWatch().getDay().getSize().getW();
            this.dayHeight = configTheme.getWatch().getDay().getSize().getH();
            this.dayOffsetX = configTheme.getWatch().getDay().getPosition().getOffsetX();
            this.dayOffsetY = configTheme.getWatch().getDay().getPosition().getOffsetY();

            this.colonDrawable = loadDrawable(configTheme.getWatch().getNumbers().getColon());
            // Digits are added in value order, so index n holds the image for n. A
            // NullPointerException partway leaves the list shorter than ten, and construction
            // still goes on to the weekdays. A file that is not found still adds an entry, but
            // that entry is null.
            try {
                numberDrawables.add(loadDrawable(configTheme.getWatch().getNumbers().getNum0()));
                numberDrawables.add(loadDrawable(configTheme.getWatch().getNumbers().getNum1()));
                numberDrawables.add(loadDrawable(configTheme.getWatch().getNumbers().getNum2()));
                numberDrawables.add(loadDrawable(configTheme.getWatch().getNumbers().getNum3()));
                numberDrawables.add(loadDrawable(configTheme.getWatch().getNumbers().getNum4()));
                numberDrawables.add(loadDrawable(configTheme.getWatch().getNumbers().getNum5()));
                numberDrawables.add(loadDrawable(configTheme.getWatch().getNumbers().getNum6()));
                numberDrawables.add(loadDrawable(configTheme.getWatch().getNumbers().getNum7()));
                numberDrawables.add(loadDrawable(configTheme.getWatch().getNumbers().getNum8()));
                numberDrawables.add(loadDrawable(configTheme.getWatch().getNumbers().getNum9()));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Weekdays run from Sunday at index 0 to Saturday at index 6; this try ends early in
            // the same way as the digit one.
            try {
                weekDrawables.add(loadDrawable(configTheme.getWatch().getWeeks().getSun()));
                weekDrawables.add(loadDrawable(configTheme.getWatch().getWeeks().getMon()));
                weekDrawables.add(loadDrawable(configTheme.getWatch().getWeeks().getTue()));
                weekDrawables.add(loadDrawable(configTheme.getWatch().getWeeks().getWed()));
                weekDrawables.add(loadDrawable(configTheme.getWatch().getWeeks().getThu()));
                weekDrawables.add(loadDrawable(configTheme.getWatch().getWeeks().getFri()));
                weekDrawables.add(loadDrawable(configTheme.getWatch().getWeeks().getSat()));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the theme folder path and the config's image name, and returns null when the file is
     * not found. Callers store that null without a check.
     */
    private Drawable loadDrawable(String path) {
        Drawable drawable = null;
        try {
            drawable = DrawableExt.getDrawableFromFile(this.context, ConfigTheme.getConfigFilePath(this.context, this.zipFileName) + path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Same as loadDrawable, but goes through DrawableExt's resizing loader; a missing file also
     * gives null.
     */
    private Drawable loadResizedDrawable(String path) {
        Drawable drawable = null;
        try {
            drawable = DrawableExt.getResizeDrawableFromFile(this.context, ConfigTheme.getConfigFilePath(this.context, this.zipFileName) + path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public int getType() {
        return type;
    }

    public boolean isGifBackground() {
        return gifBackground;
    }

    public Drawable getBackgroundDrawable() {
        return background;
    }

    public Drawable getWatchBackground() {
        return watchBackground;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public Drawable getHourDrawable() {
        return hourDrawable;
    }

    public Drawable getMinuteDrawable() {
        return minuteDrawable;
    }

    public Drawable getSecondDrawable() {
        return secondDrawable;
    }

    public Drawable getAddDrawable() {
        return addDrawable;
    }

    public Drawable getNormalDrawable() {
        return normalDrawable;
    }

    public Drawable getTransparentDrawable() {
        return transparentDrawable;
    }

    public int getNumberWidth() {
        return numberWidth;
    }

    public int getNumberHeight() {
        return numberHeight;
    }

    public int getNumberOffsetX() {
        return numberOffsetX;
    }

    public int getNumberOffsetY() {
        return numberOffsetY;
    }

    public Drawable getColonDrawable() {
        return colonDrawable;
    }

    public ArrayList<Drawable> getNumberDrawables() {
        return numberDrawables;
    }

    public int getWeekWidth() {
        return weekWidth;
    }

    public int getWeekHeight() {
        return weekHeight;
    }

    public int getWeekOffsetX() {
        return weekOffsetX;
    }

    public int getWeekOffsetY() {
        return weekOffsetY;
    }

    public ArrayList<Drawable> getWeekDrawables() {
        return weekDrawables;
    }

    public int getDayWidth() {
        return dayWidth;
    }

    public int getDayHeight() {
        return dayHeight;
    }

    public int getDayOffsetX() {
        return dayOffsetX;
    }

    public int getDayOffsetY() {
        return dayOffsetY;
    }

    public int getForegroundColor() {
        // Color.parseColor throws IllegalArgumentException for a malformed string. A six-digit
        // value such as "#ffffff" comes back as opaque white, 0xFFFFFFFF.
        return Color.parseColor(foregroundColor);
    }

    public int getWindmillColor() {
        return Color.parseColor(windmillColor);
    }

    public int getTabbarColor() {
        return Color.parseColor(tabbarColor);
    }

    public int getForegroundColor1() {
        return Color.parseColor(foregroundColor1);
    }

    public int getForegroundDimColor() {
        return Color.parseColor(foregroundDimColor);
    }

    public Drawable getSwitchOnDrawable() {
        return switchOnDrawable;
    }

    public Drawable getSwitchOffDrawable() {
        return switchOffDrawable;
    }
}
