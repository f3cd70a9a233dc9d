/*
 * Holds the account's settings as plain objects built with their defaults: feature switches, ad
 * slots and an AppsFlyer key. Each is reached through a getter that never returns null, since
 * every field is created up front.
 */
package com.daltedex.business.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's feature flags, ad slots (davinci ids) and AppsFlyer key. No account server serves
 * it in this build, so the fields hold the app's defaults.
 */
public class AccountConfig {
    private Init init = new Init();
    private Material material = new Material();
    private Appsflyer appsflyer = new Appsflyer();

    public Init getInit() {
        return init;
    }

    public Material getMaterial() {
        return material;
    }

    public Appsflyer getAppsflyer() {
        return appsflyer;
    }

    public static class Init {
        /**
         * A/B testing starts on and goblin off, and with no setters these values stay as built.
         */
        private boolean abtest = true;
        private boolean goblin = false;

        public boolean isAbtest() {
            return abtest;
        }

        public boolean isGoblin() {
            return goblin;
        }
    }

    /**
     * enter is the splash slot. others by index: 0 alarm list row, 1 alarm-set dialog, 2 theme
     * preview, 3 alarm report dialog, 4 theme preview popup, 5 exit ad, 6 sleep music list row.
     */
    public static class Material {
        private MaterialBean enter = new MaterialBean(1000);
        /**
         * getOthers hands out this live list, so a caller's edits are seen by every later lookup
         * such as HadesManagerImpl.findMaterialById.
         */
        private List<MaterialBean> others = new ArrayList<>();

        Material() {
            // Seven slots get ids 1001 to 1007, so others.get(i) has 1001 + i; the exit ad at
            // index 5 is 1006.
            for (int i = 1; i <= 7; i++) {
                others.add(new MaterialBean(1000 + i));
            }
        }

        public MaterialBean getEnter() {
            return enter;
        }

        public List<MaterialBean> getOthers() {
            return others;
        }
    }

    public static class MaterialBean {
        private int davinciId;

        public MaterialBean(int davinciId) {
            this.davinciId = davinciId;
        }

        public int getDavinciId() {
            return davinciId;
        }
    }

    public static class Appsflyer {
        /** No AppsFlyer account in this build; the stand-in SDK ignores the key. */
        private String devKey = "";

        public String getDevKey() {
            return devKey;
        }
    }
}
