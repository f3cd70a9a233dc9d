/*
 * Describes one downloadable clock theme and loads it. parse unpacks a theme archive into app
 * storage, takes the top folder from the first entry, reads that folder's config.json with Gson
 * and returns the filled object. The nested classes mirror the JSON tree: watch face, digit and
 * weekday image sets, colours and list styles. All image strings are file names to be joined to
 * getConfigFilePath for the same folder. Fields without @SerializedName are matched to JSON keys
 * by their Java names, so renaming a field stops it being read.
 */
package com.norsadex.digital.timer.model.entity;

import android.content.Context;

import com.norsadex.digital.timer.model.DataHelper;
import com.norsadex.digital.timer.zip.ZipExtractor;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Descriptor of a theme archive. The archive holds one top folder (its directory entry first),
 * e.g. "default/", with "config.json" (this class as JSON) and the images that config names.
 * Image names are relative to that folder.
 */
public class ConfigTheme {

    /**
     * Subfolder of getFilesDir under which every theme is unpacked, one folder per archive.
     */
    private static final String THEME_DIR = "theme";
    private static final String CONFIG_FILE = "config.json";

    /** The archive's top folder; set by parse, not read from JSON. */
    private transient String zipFileName;

    /** 2 = digital clock, any other value = analog clock. */
    private int type;
    /** Screen background image. */
    private String background;
    /**
     * Like every object field here, this is null when the JSON lacks the key; a missing type reads
     * as 0, which counts as analog.
     */
    private Watch watch;
    private Other other;

    /**
     * Unpacks the archive under files/theme (replacing older files of the same folder) and reads
     * its config.json. The stream is closed.
     */
    public static ConfigTheme parse(Context context, InputStream inputStream) throws IOException {
        String firstEntry;
        // The stream is closed in finally, so it is released even when extraction throws; the
        // exception still reaches the caller.
        try {
            firstEntry = ZipExtractor.extractZip(context, inputStream,
                    context.getFilesDir().getAbsolutePath() + File.separator + THEME_DIR, true);
        } finally {
            inputStream.close();
        }
        // The first entry is the top folder, so the text before its first slash is the folder
        // name; for example, "default/" gives "default".
        String zipFileName = firstEntry.split("/")[0];
        // Reads <files>/theme/<folder>/config.json; getConfigFilePath already ends with a
        // separator, so the file name is appended directly.
        String json = DataHelper.getDefaultConfig(new File(getConfigFilePath(context, zipFileName) + CONFIG_FILE));
        // Gson returns null for empty JSON text, and the next check turns that into an IOException
        // instead of handing back a null theme.
        ConfigTheme configTheme = new Gson().fromJson(json, ConfigTheme.class);
        if (configTheme == null) {
            throw new IOException("no " + CONFIG_FILE + " in theme " + zipFileName);
        }
        // Set after Gson runs because the field is transient and Gson skips transient fields, so
        // it would otherwise stay null.
        configTheme.zipFileName = zipFileName;
        return configTheme;
    }

    /**
     * Folder of an unpacked theme, ending with a separator.
     */
    public static String getConfigFilePath(Context context, String zipFileName) {
        // For example, folder "default" gives "<filesDir>/theme/default/"; appending an image name
        // from the config gives that image's file.
        return context.getFilesDir().getAbsolutePath() + File.separator + THEME_DIR
                + File.separator + zipFileName + File.separator;
    }

    /**
     * Null on objects built by Gson directly; only parse fills it.
     */
    public String getZipFileName() {
        return zipFileName;
    }

    public int getType() {
        return type;
    }

    public String getBackground() {
        return background;
    }

    public Watch getWatch() {
        return watch;
    }

    public Other getOther() {
        return other;
    }

    /**
     * Width and height of one image box; both are 0 when missing from the JSON.
     */
    public static class Size {
        private int w;
        private int h;

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }
    }

    /**
     * Offset of a box; both values are 0 when the JSON has no position.
     */
    public static class Position {
        private int offsetX;
        private int offsetY;

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }
    }

    /**
     * Clock face: dial background (a GIF when isGifBg), analog hands and the digital clock's
     * digit, weekday and day boxes (sizes and offsets in dp).
     */
    public static class Watch {
        /**
         * Read through isIsGifBg; the JSON key is "isGifBg", the field name.
         */
        private boolean isGifBg;
        private String background;
        private String hour;
        private String minute;
        private String second;
        private Numbers numbers;
        private Weeks weeks;
        private Day day;

        public boolean isIsGifBg() {
            return isGifBg;
        }

        public String getBackground() {
            return background;
        }

        public String getHour() {
            return hour;
        }

        public String getMinute() {
            return minute;
        }

        public String getSecond() {
            return second;
        }

        public Numbers getNumbers() {
            return numbers;
        }

        public Weeks getWeeks() {
            return weeks;
        }

        public Day getDay() {
            return day;
        }
    }

    /**
     * Digit images num0 to num9 and the colon image for the digital clock, with the size and
     * offset of the digit box.
     */
    public static class Numbers {
        private Size size;
        private Position position;
        private String colon;
        private String num0;
        private String num1;
        private String num2;
        private String num3;
        private String num4;
        private String num5;
        private String num6;
        private String num7;
        private String num8;
        private String num9;

        public Size getSize() {
            return size;
        }

        public Position getPosition() {
            return position;
        }

        public String getColon() {
            return colon;
        }

        public String getNum0() {
            return num0;
        }

        public String getNum1() {
            return num1;
        }

        public String getNum2() {
            return num2;
        }

        public String getNum3() {
            return num3;
        }

        public String getNum4() {
            return num4;
        }

        public String getNum5() {
            return num5;
        }

        public String getNum6() {
            return num6;
        }

        public String getNum7() {
            return num7;
        }

        public String getNum8() {
            return num8;
        }

        public String getNum9() {
            return num9;
        }
    }

    /**
     * One image name per weekday, sun to sat, with the size and offset of the weekday box.
     */
    public static class Weeks {
        private Size size;
        private Position position;
        private String sun;
        private String mon;
        private String tue;
        private String wed;
        private String thu;
        private String fri;
        private String sat;

        public Size getSize() {
            return size;
        }

        public Position getPosition() {
            return position;
        }

        public String getSun() {
            return sun;
        }

        public String getMon() {
            return mon;
        }

        public String getTue() {
            return tue;
        }

        public String getWed() {
            return wed;
        }

        public String getThu() {
            return thu;
        }

        public String getFri() {
            return fri;
        }

        public String getSat() {
            return sat;
        }
    }

    /**
     * Only the box for the day; unlike Numbers and Weeks, it names no images of its own.
     */
    public static class Day {
        private Size size;
        private Position position;

        public Size getSize() {
            return size;
        }

        public Position getPosition() {
            return position;
        }
    }

    /**
     * Theme colours and alarm list styling, apart from the watch face.
     */
    public static class Other {
        private Color color;
        private ListStyle list;

        public Color getColor() {
            return color;
        }

        public ListStyle getList() {
            return list;
        }
    }

    /**
     * Colours as "#rrggbb" or "#aarrggbb".
     */
    public static class Color {
        /**
         * As elsewhere in this class, the field names must match the JSON keys exactly.
         */
        private String forground;
        private String forground1;
        private String forgroundDim;
        private String windmill;
        private String tabbar;

        public String getForground() {
            return forground;
        }

        public String getForground1() {
            return forground1;
        }

        public String getForgroundDim() {
            return forgroundDim;
        }

        public String getWindmill() {
            return windmill;
        }

        public String getTabbar() {
            return tabbar;
        }
    }

    /**
     * Alarm list rows: backgrounds and the on/off switch images.
     */
    public static class ListStyle {
        private ListBackground background;
        /**
         * Mapped by annotation because switch is a Java keyword and cannot be a field name.
         */
        @SerializedName("switch")
        private Switch switchX;

        public ListBackground getBackground() {
            return background;
        }

        public Switch getSwitchX() {
            return switchX;
        }
    }

    public static class ListBackground {
        private String add;
        private String normal;
        private String transparent;

        public String getAdd() {
            return add;
        }

        public String getNormal() {
            return normal;
        }

        public String getTransparent() {
            return transparent;
        }
    }

    public static class Switch {
        private String on;
        private String off;

        public String getOn() {
            return on;
        }

        public String getOff() {
            return off;
        }
    }
}
