/*
 * Turns stored profile fields into display text: a zodiac sign from month and day, Chinese place
 * names from country and city ids, and an age in whole years from a yyyy-MM-dd birthday. Each
 * place lookup reads the bundled area_ench raw JSON, parses it with Gson, then scans the countries
 * and their cities one by one for matching ids. Address strings have the form countryId_cityId,
 * and getFriendAddress and getCityId split them before the id lookup. getAgeWay wraps parse and
 * getAge and turns any failure into an empty string.
 */
package com.fenrevex.intelligentmusic.utils.view;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.intelligentmusic.MyApplication;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.AreaEnchCountryModel;
import com.fenrevex.intelligentmusic.bean.AreaEnchModel;
import com.fenrevex.intelligentmusic.utils.io.ResourceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PersonInfoUtil {
    /**
     * Per-month cutoff days, index 0 being January. constellationArr has 13 entries so that the
     * index month is still valid for December.
     */
    private static int dayArr[] = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static String constellationArr[] = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * 根据月份和日期，计算星座
     *
     * @param month 月份
     * @param day   日期
     * @return 星座
     */
    public static String getConstellation(int month, int day) {
        // month must be 1 to 12, or the arrays are indexed out of range. Before the cutoff the
        // sign at month-1 applies, otherwise the one at month: month 1, day 25 gives 25 ≥ 20, so
        // index 1, 水瓶座; month 12, day 25 gives index 12, 摩羯座.
        return day < dayArr[month - 1] ? constellationArr[month - 1] : constellationArr[month];
    }

    /**
     * 获取该朋友的所在地址
     * @param address 国家id_城市id
     * */
    public static String getFriendAddress(String address) {
        if ("_".equals(address)||TextUtils.isEmpty(address)) return "";
        if (address.contains("_")) {
            // String.split drops trailing empty parts, so "A_" yields one part and shows just the
            // country, while "_5" yields two parts with an empty country and returns ""; three or
            // more parts also give "".
            String[] arrays = address.split("_");
            switch (arrays.length) {
                case 1://只有国家
                    return getFriendCity(arrays[0], "");
                case 2:
                    return getFriendCity(arrays[0], arrays[1]);
                default:
                    return "";
            }
        }
        // With no separator, the whole string is treated as a country id.
        return getFriendCity(address, "");
    }

    /**
     * 获取朋友相关信息
     * @param countryId 国家的id
     * @param cityId 城市的id
     * */
    public static String getFriendCity(String countryId, String cityId) {
        // Returns the city name when cityId matches within the country, otherwise the country
        // name; "" when countryId is empty or not found.
        if (TextUtils.isEmpty(countryId)) return "";
        // The raw file is read and parsed again on every call; no result is kept.
        String json = ResourceUtil.getInstance(MyApplication.getInstance()).readTextFileFromRawResourceId(MyApplication.getInstance(), R.raw.area_ench);
        String result = "";
        AreaEnchModel areaModel = new Gson().fromJson(json, (new TypeToken<AreaEnchModel>() {
        }).getType());
        for (int i = 0; i < areaModel.getData().size(); i++) {
            if (areaModel.getData().get(i).getId().equals(countryId)) {
                //国家的中文名
                result = areaModel.getData().get(i).getCh();
                if (!TextUtils.isEmpty(cityId)) {
                    for (int j = 0; j < areaModel.getData().get(i).getCities().size(); j++) {
                        if (areaModel.getData().get(i).getCities().get(j).getId().equals(cityId)) {
                            //城市的中文名
                            result = areaModel.getData().get(i).getCities().get(j).getCh();
                            break;
                        }
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * 返回城市id
     * */
    public static String getCityId(String countryId,String address){
        // Returns "" for "_", "" or "countryId_" with nothing after it; otherwise the second part,
        // but only when there are exactly two parts.
        if ("_".equals(address) || "".equals(address)||(countryId+"_").equals(address)) return "";
        if (address.split("_").length==2){
            return address.split("_")[1];
        }
        return "";
    }

    /**
     * 获取地址(用于加前缀，显示在页面上)
     *
     * @param countryId 国家id
     * @param address   地址的id
     * */
    public static String getLocation(String countryId, String address) {
        // Same lookup as getFriendCity, but the city id comes from address through getCityId and
        // is matched only under countryId; the country part of address is not used.
        String cityId = getCityId(countryId, address);
        if (TextUtils.isEmpty(countryId)) return "";
        String json = ResourceUtil.getInstance(MyApplication.getInstance()).readTextFileFromRawResourceId(MyApplication.getInstance(), R.raw.area_ench);
        String result = "";
        AreaEnchModel areaModel = new Gson().fromJson(json, (new TypeToken<AreaEnchModel>() {
        }).getType());
        for (int i = 0; i < areaModel.getData().size(); i++) {
            if (areaModel.getData().get(i).getId().equals(countryId)) {
                //国家的中文名
                result = areaModel.getData().get(i).getCh();
                if (!TextUtils.isEmpty(cityId)) {
                    for (int j = 0; j < areaModel.getData().get(i).getCities().size(); j++) {
                        if (areaModel.getData().get(i).getCities().get(j).getId().equals(cityId)) {
                            //城市的中文名
                            result = areaModel.getData().get(i).getCities().get(j).getCh();
                            break;
                        }
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * 获取城市
     *
     * @param countryId 国家的id
     * @param cityId    城市的id
     * */
    public static String getCity(String countryId, String cityId) {
        // Unlike getFriendCity, there is no fallback to the country name: the result stays ""
        // unless both ids match.
        if (TextUtils.isEmpty(countryId)) return "";
        if (TextUtils.isEmpty(cityId)) return "";
        String json = ResourceUtil.getInstance(MyApplication.getInstance()).readTextFileFromRawResourceId(MyApplication.getInstance(), R.raw.area_ench);
        String result = "";
        AreaEnchModel areaModel = new Gson().fromJson(json, (new TypeToken<AreaEnchModel>() {
        }).getType());
        for (int i = 0; i < areaModel.getData().size(); i++) {
            if (areaModel.getData().get(i).getId().equals(countryId)) {
                if (!TextUtils.isEmpty(cityId)) {
                    for (int j = 0; j < areaModel.getData().get(i).getCities().size(); j++) {
                        if (areaModel.getData().get(i).getCities().get(j).getId().equals(cityId)) {
                            //城市的中文名
                            result = areaModel.getData().get(i).getCities().get(j).getCh();
                            break;
                        }
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * 获取国家名称
     *
     * @param countryId 国家的id
     * */
    public static String getCountry(String countryId) {
        // Returns only the country's Chinese name, or "" when the id is empty or not found.
        if (TextUtils.isEmpty(countryId)) return "";
        String json = ResourceUtil.getInstance(MyApplication.getInstance()).readTextFileFromRawResourceId(MyApplication.getInstance(), R.raw.area_ench);
        String result = "";
        AreaEnchModel areaModel = new Gson().fromJson(json, (new TypeToken<AreaEnchModel>() {
        }).getType());
        for (int i = 0; i < areaModel.getData().size(); i++) {
            if (areaModel.getData().get(i).getId().equals(countryId)) {
                //国家的中文名
                result = areaModel.getData().get(i).getCh();
                break;
            }
        }
        return result;
    }

    /**
     * Any parse failure, or a future birthday (getAge throws), yields "".
     */
    public static String getAgeWay(String birthday) {
        try {
            Date bornDate = parse(birthday);
            return "" + getAge(bornDate);
        } catch (Exception e) {
            return "";
        }
    }

    public static java.util.Date parse(String strDate) throws ParseException {
        // A new formatter is built on each call; the text must start with the yyyy-MM-dd pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.parse(strDate);
    }

    public static int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        // Rejects a birthday later than the current moment.
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);  //当前年份
        int monthNow = cal.get(Calendar.MONTH);  //当前月份
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); //当前日期
        // Today's fields are read before cal is reused to hold the birthday.
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;   //计算整岁数
        // Subtracts one when this year's birthday has not come yet. Born on the 10th of month 5
        // and checked on the 9th of month 5, the day test lowers the year difference by one;
        // checked in month 4, the month test does. Both months come zero-based from Calendar, so
        // comparing them directly is consistent.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;//当前日期在生日之前，年龄减一
            } else {
                age--;//当前月份在生日之前，年龄减一
            }
        }
        return age;
    }
}
