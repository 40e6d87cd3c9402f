/*
 * Stores the user's language choice under the "language" preference as "zh", "en", "ja" or
 * "system", maps it to a Locale and writes that Locale into the app's resource configuration. init
 * reapplies the saved choice at startup with force set. languageSelect saves and applies a new
 * choice. getLocalLanguage, getTargetLanguage and getTargetLable derive the effective code or
 * Locale from the preference and the device settings. A device language other than Chinese or
 * English counts as Japanese, while an unrecognised preference value falls back to English in
 * getTargetLanguage.
 */
package com.fenrevex.intelligentmusic.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;

import java.util.Locale;

public class LanUtil {

    public static final String Chinese= "zh";
    public static final String English= "en";
    public static final String Japanese= "ja";


    /**
     * Written by languageSelect and clear; getTargetLable does not read it and recomputes from the
     * preference instead.
     */
    private static Locale targetLable;
    private static String systemLanguage;
    /**
     * Preference value meaning "follow the device language" instead of a fixed one.
     */
    public static final String DefaultLanguage = "system";


    /**
     * Reads the preference with "system" as the default, so normally the else branch forces the
     * saved choice to be applied. The putValue branch runs only when an empty string was stored,
     * e.g. after clear, and then nothing is applied until the next call.
     */
    public static void init(Application context){
        systemLanguage=getLocalLanguage(context);
        Log.e("localanguage",systemLanguage);
        String prameter = SharedPrefsHelper.getValue("language", DefaultLanguage);
        Log.e("localanguage",prameter);
        if (TextUtils.isEmpty(prameter)) {
            SharedPrefsHelper.putValue("language",DefaultLanguage);
        }else{
            languageSelect(context,prameter,true);
        }
    }

    /**
     * 返回当前的语言 zh en ja
     */
    public static String getLocalLanguage(){
        return getLocalLanguage(MyApplication.getInstance());
    }

    /**
     * 返回当前的语言 zh en ja
     */
    public static String getLocalLanguage(Context context){
        // Takes the primary locale of this context's current configuration; API 24+ exposes a
        // LocaleList, older versions a single locale field.
        Configuration config = context.getResources().getConfiguration();
        Locale locale = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }

        String lang = "";
        // Under "system", the language comes from the device-wide Resources.getSystem() or the JVM
        // default, ignoring any locale the app applied to its own resources; otherwise it is the
        // context's configured locale.
        String prameter = SharedPrefsHelper.getValue("language", "");
        if (prameter.equals(DefaultLanguage)){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                 lang=Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
            }else{
                lang=Locale.getDefault().getLanguage();
            }
        }else {
            lang= locale.getLanguage();
        }

        // Uses contains, not equals: "zh" gives zh and "en" gives en, while anything else, e.g.
        // "fr" or an empty string, gives ja.
        if (lang.contains(Chinese)){
            return Chinese;
        }else if (lang.contains(English)){
            return English;
        }else{
            return Japanese;
        }
    }

    public static boolean languageSelect(final String prefix, boolean force) {
        return languageSelect(MyApplication.getInstance(),prefix,force);
    }

    /**
     * 设置多语言
     */
    public static boolean languageSelect(Context context, final String prefix, boolean force) {

        // A null or empty prefix changes nothing and returns false.
        if (TextUtils.isEmpty(prefix)){
            return false;
        }

        // Saved even when the method then returns false without touching resources.
        SharedPrefsHelper.putValue("language",prefix);

        // Requested code: "zh", "en" or "ja" as given, the device language for "system", or "en"
        // for any unrecognised prefix.
        String lan = getTargetLanguage(prefix,context);
        Log.e("localanguage",lan);
        // Language currently in effect for context; with force false, e.g. prefix "ja" while the
        // context already shows Japanese, the method returns false.
        String targeLanguage= getLocalLanguage(context);
        // Since the preference was just saved, choosing "system" makes both sides the system
        // language, so that choice is always applied.
        if (!force&&!DefaultLanguage.equals(prefix)&&lan.equals(targeLanguage)){
            return false;
        }

        targetLable = Locale.getDefault();

        // Chinese becomes Locale.CHINESE (language only, no region), Japanese a bare "ja" locale,
        // and every other code Locale.ENGLISH.
        switch (lan) {
            case Chinese: {
                targetLable = Locale.CHINESE;
            }
            break;
            case Japanese: {
                targetLable = new Locale(lan, "");
            }
            break;
            default:
                targetLable = Locale.ENGLISH;
                break;
        }

        // On API 24+ the locale goes through wrap, which also changes the JVM and LocaleList
        // defaults, and the result is copied into the application context's resources. Older
        // versions change the given context's configuration in place, including layout direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context localized = wrap(context, targetLable);
            Resources res = context.getApplicationContext().getResources();
            res.updateConfiguration(localized.getResources().getConfiguration(), res.getDisplayMetrics());
        }else{
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = targetLable;
            conf.setLayoutDirection(targetLable);
            res.updateConfiguration(conf, dm);
        }
        return true;

    }

    /**
     * As a side effect, sets the JVM default locale, plus the default LocaleList on API 24+. On
     * API 17+ it returns a new context configured for newLocale; below that it updates the given
     * resources in place and returns the same context.
     */
    public static Context wrap(Context context, Locale newLocale) {
        Locale.setDefault(newLocale);
        Resources res = context.getResources();
        Configuration configuration = new Configuration(res.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(newLocale);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                LocaleList localeList = new LocaleList(newLocale);
                LocaleList.setDefault(localeList);

            }
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = newLocale;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

        return context;
    }

    /**
     * Writes getTargetLable's Locale into the application resources' configuration; on API 24+ it
     * also sets the default Locale, the default LocaleList and the configuration's locale list.
     */
    public static void setApplicationLanguage(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale locale=getTargetLable();
        config.locale = locale;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            LocaleList localeList=new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context.getApplicationContext().createConfigurationContext(config);
            Locale.setDefault(locale);
        }
        resources.updateConfiguration(config, displayMetrics);
    }

    /**
     * 获取当前选择的语言环境 zh  ja  en
     */
    public static String getTargetLanguage(Context context){
        // Reads the stored choice with an empty default; an empty value falls to the default case
        // and yields "en".
        String prameter = SharedPrefsHelper.getValue("language", "");

        return getTargetLanguage(prameter,context);
    }

    /**
     * 获取当前选择的语言环境 zh  ja  en
     */
    public static String getTargetLanguage(String prameter,Context context){
        String lan="";

        switch (prameter){
            case Chinese:{
                lan= Chinese;
                break;
            }
            case English:{
                lan=English;
                break;
            }
            case Japanese:{
                lan=Japanese;
                break;
            }
            case DefaultLanguage:{
                lan=getLocalLanguage();
                break;
            }
            default:{
               lan=English;
                break;
            }
        }
        return lan;
    }

    /**
     * 根据当前选择的语言环境获取对应的locale
     */
    public static Locale getTargetLable() {
        // Unlike getTargetLanguage, an empty preference returns Locale.getDefault() here; "system"
        // maps the device language onto the same three locales languageSelect uses.
        Locale locale= null;
        String prameter = SharedPrefsHelper.getValue("language", "");
        if (TextUtils.isEmpty(prameter)){
            return Locale.getDefault();
        }
        switch (prameter){
            case Chinese:{
                locale= Locale.CHINESE;
                break;
            }
            case English:{
                locale= Locale.ENGLISH;
                break;
            }
            case Japanese:{
                locale= new Locale(Japanese, "");
                break;
            }
            case DefaultLanguage:{
                String lan=getLocalLanguage();
                if (lan.equals(Chinese)){
                    locale= Locale.CHINESE;
                }else if (lan.equals(English)){
                    locale= Locale.ENGLISH;
                }else {
                    locale= new Locale(Japanese, "");
                }
            }
            default:
                break;
        }
        Log.e("localanguage","targetlabel---"+locale.getLanguage());
        return locale;
    }


    /**
     * Empties the preference, so getTargetLable falls back to Locale.getDefault() and the next
     * init stores "system" again.
     */
    public static void clear(){
        SharedPrefsHelper.putValue("language","");
        targetLable= Locale.getDefault();
    }

}
