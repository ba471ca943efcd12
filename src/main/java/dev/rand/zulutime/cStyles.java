/*
 * Keeps the app's display settings as a process-wide singleton, saved in the private
 * SharedPreferences file "zuluwidget": the digit image style, the start page, the theme and the
 * list of user clocks. getSystemStyles creates the instance once and reads the stored style, and
 * every later getter or setter reads or commits its own key. Digit turns the style name plus a
 * digit into a drawable name and resolves it through Resources.getIdentifier, caching the 11 ids.
 * The clock list is saved as one string of each clock's toString joined by ";" and rebuilt with
 * cLocaleClock.fromString.
 */
package dev.rand.zulutime;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Iterator;

public class cStyles {

    public static String APPWIDGETID = "A";

    /**
     * Written only by SetAppwidgetId, where the first id passed is kept and any later id is
     * ignored.
     */
    private static Integer mAppwidgetId = null;

    private final static String FILNAM = "zuluwidget";
    private final static String KEYSTYLE = "style";
    private final static String KEYPAGE = "page";
    private final static String KEYTHEME = "apptheme";
    private final static String DEFAULTSTYLE="notset";
    private final static String MYFAVORITE="bnuma";
    private final static String KEYCLOCKS ="clocks";

    private final static String CLOCKSEPARATOR=";";

    /**
     * Static so that the nested cPage iterators can read it; it is set from the application
     * context when the singleton is built.
     */
    private static Context context;
    private static cStyles styles;
    private String mStyle;

    private final cPage mPrefPage = new cPage();

    private final cTheme mPrefTheme = new cTheme();

    /**
     * Slots 0 to 9 hold the drawable ids of the digits and slot 10 the 'z' image; a zero in slot 0
     * is taken to mean the ids have not been loaded yet.
     */
    private final int[] mDigits=new int[11];

    private ArrayList<cLocaleClock> mClocks=null;

    private cStyles(Context ctx) {
        context=ctx.getApplicationContext();
    }

    /**
     * The first caller's application context is kept for the whole process, and the ctx passed
     * by later callers is ignored.
     */
    public static cStyles getSystemStyles(Context ctx) {
        if(styles==null) {
            styles=new cStyles(ctx);
            styles.RetrieveStyle();
        }
        return styles;
    }

    public void SetAppwidgetId(int id) {
        mAppwidgetId = mAppwidgetId != null ? mAppwidgetId : id;
    }

    /**
     * Reads the style from preferences again on every call. If no style string is stored, an old
     * integer under "light" is mapped to a style name and saved, and with no old value the
     * favourite style is used without saving. Example: style "bnuma" and drawable 3 give the name
     * "bnuma3", and 10 gives "bnumaz".
     */
    public int Digit(int drawable) {
        drawable=HelperFunctions.ForceLimit(drawable,0,10,10);
        SharedPreferences prefs = context.getSharedPreferences(FILNAM, Context.MODE_PRIVATE);
        mStyle = prefs.getString(KEYSTYLE, DEFAULTSTYLE);
        if(mStyle.equals(DEFAULTSTYLE)) {
            // -1 means no old-format value was ever stored.
            int oldstyle = prefs.getInt("light",-1);
            if(oldstyle > -1) {
                switch(oldstyle) {
                    case 0:
                        mStyle="fnuma";
                        break;
                    case 1:
                        mStyle="bnuma";
                        break;
                    case 2:
                        mStyle="cnuma";
                        break;
                    case 3:
                        mStyle="fnumb";
                        break;
                    case 4:
                        mStyle="bnumb";
                        break;
                    default:
                        mStyle=DEFAULTSTYLE;
                }
                SaveStyle(mStyle);
            } else {
                mStyle=MYFAVORITE;
            }
        }

        // The ids are loaded lazily on first use; SaveStyle reloads them itself when the style
        // changes.
        if(mDigits[0]==0)
            LoadDigitResources();
        return mDigits[drawable];
    }

    public int ZuluDigit() {
        return Digit(10);
    }

    public void SaveStyle(String sty) {
        SharedPreferences prefs = context.getSharedPreferences(FILNAM, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(KEYSTYLE, sty);
        // commit writes synchronously, so the new style is on disk before the digit ids are
        // rebuilt from it.
        edit.commit();
        mStyle = sty;
        LoadDigitResources();
    }

    /**
     * Digits are only loaded here when the favourite style is used as a fallback; a stored style
     * is left for Digit to load lazily.
     */
    public String RetrieveStyle() {
        if(context!=null) {
            SharedPreferences prefs = context.getSharedPreferences(FILNAM, Context.MODE_PRIVATE);
            mStyle = prefs.getString(KEYSTYLE,DEFAULTSTYLE);
            if(mStyle.equals(DEFAULTSTYLE)) {
                mStyle=MYFAVORITE;
                LoadDigitResources();
            }
        }
        else {
            mStyle=DEFAULTSTYLE;
        }
        return mStyle;
    }

    /**
     * With no context the fallbacks R.drawable.anumj0 (every digit slot) and R.drawable.anumjz
     * (slot 10) are stored unchanged; otherwise each slot gets getIdentifier's result, which is 0
     * for a name that has no drawable.
     */
    private void LoadDigitResources() {
        int resource;
        String pkg=null;
        String res;
        Resources rs=null;
        if(context!=null) {
            pkg = context.getPackageName();
            rs=context.getResources();
        }
        for(int x=0;x<10;x++) {
            resource=R.drawable.anumj0;
            res=String.format("%s%d",mStyle, x);
            if(rs!=null)
                resource=rs.getIdentifier(res, "drawable", pkg);
            mDigits[x]=resource;
        }
        res=String.format("%s%c",mStyle,'z');
        resource=R.drawable.anumjz;
        if(rs!=null)
            resource=rs.getIdentifier(res,"drawable",pkg);
        mDigits[10]=resource;
    }

    public cPage GetPreferredPage() {
        SharedPreferences prefs = context.getSharedPreferences(FILNAM, Context.MODE_PRIVATE);
        // -1 is stored when no page was ever chosen, and SetPage decides which page that becomes.
        int pref = prefs.getInt(KEYPAGE,-1);
        mPrefPage.SetPage(pref);
        return mPrefPage;
    }

    public int GetPreferredNavigation(){
        return GetPreferredPage().GetPageNav();
    }

    public static int GetConfigurationNavigation(){
        return cPage.GetConfigurationPageNavigation();
    }
    public static int GetConfigurationPage(){
        return cPage.GetConfigurationPage();
    }

    /**
     * Reads pref.curpage directly, which the enclosing class can do, and saves the value as it
     * stands after SetPage has processed it.
     */
    public void SetPreferredPage(cPage pref) {
        mPrefPage.SetPage(pref.curpage);
        SharedPreferences prefs = context.getSharedPreferences(FILNAM, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(KEYPAGE, mPrefPage.curpage);
        edit.commit();
    }

    /**
     * Four pages share one index across the names, ids and navs arrays; the last index
     * (NUMPAGES-1) is the configuration page.
     */
    public static class cPage {
        private final static int NUMPAGES=4;
        private final static int[] names= {R.string.t_zulu,R.string.t_clocks,R.string.t_temps,R.string.t_config};
        private final static int[] ids= {R.id.nav_zulu,R.id.nav_clocks,R.id.nav_temps,R.id.nav_cfg};
        private final static int[] navs= {R.navigation.nav_zulu,R.navigation.nav_clocks, R.navigation.nav_temps,R.navigation.nav_cfg};
        private final int DefPage = 0;
        private int curpage = DefPage;
        public int GetPageNumber() {
            return curpage;
        }
        public int GetPageId() {
            return ids[curpage];
        }
        public int GetPageNav() { return navs[curpage]; }
        public static int GetConfigurationPage() {
            return ids[NUMPAGES-1];
        }
        public static int GetConfigurationPageNavigation() {
            return navs[NUMPAGES-1];
        }
        public void SetPage(int page) {
            // The page passes through HelperFunctions.ForceLimit with bounds 0 and NUMPAGES and
            // the fallback DefPage.
            curpage=HelperFunctions.ForceLimit(page,0,NUMPAGES, DefPage);
        }
        /**
         * next performs no bounds check of its own, so callers must check hasNext first. Without a
         * context or resources each name comes back as an empty string.
         */
        public Iterator<String> GetPageNames() {
            return new Iterator<String>() {
                private int current=0;
                @Override
                public boolean hasNext() {
                    return current < NUMPAGES;
                }

                @Override
                public String next() {
                    String ret="";
                    if(context != null && context.getResources()!=null)
                        ret = context.getResources().getString(names[current]);
                    current++;
                    return ret;
                }
            };
        }
        public Iterator<Integer> GetPageIds() {
            return new Iterator<Integer>() {
                int current=0;
                @Override
                public boolean hasNext() {
                    return current < NUMPAGES;
                }

                @Override
                public Integer next() {
                    int ret = ids[current];
                    current++;
                    return ret;
                }
            };
        }
    }

    /**
     * Theme names and style ids are paired by index. curtheme starts at 1 (Ocean) until SetTheme
     * is called.
     */
    public static class cTheme {
        private final String[] themes ={"Light","Ocean","Chocolate","Dark"};
        private final int NUMTHEMES=themes.length;
        private final int[] themeids = {R.style.ThemeLight, R.style.ThemeOcean, R.style.ThemeChocolate, R.style.ThemeDark};
        private int curtheme = 1;
        public int GetThemeNumber() { return curtheme; }
        public int GetThemeId() { return themeids[curtheme];}
        public void SetTheme(int id) {
            // The fallback passed here is 0 (Light), not the initial value of curtheme.
            curtheme=HelperFunctions.ForceLimit(id,0,NUMTHEMES,0);
        }
        public Iterator<String> GetThemeNames() {
            return new Iterator<String>() {
                int current=0;
                @Override
                public boolean hasNext() {
                    return current < NUMTHEMES;
                }

                @Override
                public String next() {
                    String ret = themes[current];
                    current++;
                    return ret;
                }
            };
        }
    }

    public cTheme GetPreferredTheme() {
        SharedPreferences prefs = context.getSharedPreferences(FILNAM, Context.MODE_PRIVATE);
        int pref = prefs.getInt(KEYTHEME,-1);
        mPrefTheme.SetTheme(pref);
        return mPrefTheme;
    }

    public void SetPreferredTheme(cTheme theme) {
        mPrefTheme.SetTheme(theme.curtheme);
        SharedPreferences prefs = context.getSharedPreferences(FILNAM, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(KEYTHEME, mPrefTheme.curtheme);
        edit.commit();
    }

    /**
     * Returns the live cached list, which callers may change in place; it is loaded from
     * preferences only on the first call.
     */
    public ArrayList<cLocaleClock> GetClockArray() {
        if(mClocks==null)
            LoadClocks();
        return mClocks;
    }

    private void LoadClocks() {
        if(mClocks!=null)
            mClocks.clear();
        else
            mClocks=new ArrayList<>();

        SharedPreferences prefs = context.getSharedPreferences(FILNAM, Context.MODE_PRIVATE);
        // An empty string means nothing was saved, and one default clock is then created.
        String wholeclock = prefs.getString(KEYCLOCKS, "");

        if(wholeclock.isEmpty())
            mClocks.add(new cLocaleClock());
        else {
            // With the limit of 100, at most 100 pieces are produced (the last holding any
            // remaining text), and empty pieces are kept and passed to fromString.
            String[] clocks = wholeclock.split(CLOCKSEPARATOR,100);
            for (String str : clocks) {
                mClocks.add(cLocaleClock.fromString(str));
            }
        }
    }

    /**
     * An empty list passed in gets one default clock added to that same list before saving, so the
     * stored string is never empty. The cache is replaced by clones, so later changes to the
     * caller's list do not reach the cache.
     */
    public void SetClockArray(ArrayList<cLocaleClock> clocks) {
        SharedPreferences prefs = context.getSharedPreferences(FILNAM, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        StringBuilder wholeclock=new StringBuilder();
        ArrayList<cLocaleClock> myclocks = new ArrayList<>();

        if(clocks.isEmpty())
            clocks.add(new cLocaleClock());

        for(cLocaleClock clock : clocks) {
            myclocks.add(cLocaleClock.Clone(clock));
            wholeclock.append(clock.toString()).append(CLOCKSEPARATOR);
        }
        // Drops the final separator: clocks A and B build "A;B;", which is stored as "A;B".
        wholeclock.deleteCharAt(wholeclock.length()-1);

        edit.putString(KEYCLOCKS,wholeclock.toString());
        edit.commit();
        mClocks=myclocks;
    }

}
