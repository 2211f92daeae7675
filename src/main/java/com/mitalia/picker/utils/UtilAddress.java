/*
 * Loads the address hierarchy once from the app asset address.json and serves it from a single
 * shared instance. The JSON is read as an array of provinces, each with "name" and a "city" array;
 * each city has "name" and an "area" array of plain strings. Parsing builds a province-name list,
 * a province-to-city-names map and a city-to-district-names map. The first getInstance call reads
 * and parses the file, and every later call returns the same instance.
 */
package com.mitalia.picker.utils;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UtilAddress {
    private static UtilAddress mInstance = null;

    private ArrayList<String> mProvinceList;

    private Map<String, ArrayList<String>> mCityDataMap;
    private Map<String, ArrayList<String>> mDistrictDataMap;

    /**
     * The context is used only on the first call; later calls ignore it and return the instance
     * already built.
     */
    public static UtilAddress getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new UtilAddress();
            mInstance.initData(context);
        }
        return mInstance;
    }

    /**
     * The data is built in local collections and assigned to the fields only after the whole tree
     * has been walked.
     */
    private void initData(Context context) {
        String strProvince = getAddrJsonFromAssets(context, "address.json");
        JsonParser jsonParser = new JsonParser();
        JsonArray provinceJsonArray = jsonParser.parse(strProvince).getAsJsonArray();
        ArrayList<String> provinceList = new ArrayList<>();
        Map<String, ArrayList<String>> cityDataMap = new HashMap<>();
        Map<String, ArrayList<String>> districtDataMap = new HashMap<>();

        for(int i = 0; i < provinceJsonArray.size(); i++) {
            JsonObject provinceItem = provinceJsonArray.get(i).getAsJsonObject();
            String provinceName = provinceItem.get(ConstantJson.NAME).getAsString();
            provinceList.add(provinceName);
            JsonArray cityJsonArray = provinceItem.get(ConstantJson.CITY).getAsJsonArray();
            ArrayList<String> cityList = new ArrayList<>();
            for (int j = 0; j < cityJsonArray.size(); j++) {
                JsonObject cityItem = cityJsonArray.get(j).getAsJsonObject();
                String cityNmae = cityItem.get(ConstantJson.NAME).getAsString();
                cityList.add(cityNmae);
                JsonArray areaJsonArray = cityItem.get(ConstantJson.AREA).getAsJsonArray();
                ArrayList<String> areaList = new ArrayList<>();
                for (int k = 0; k < areaJsonArray.size(); k++) {
                    areaList.add(areaJsonArray.get(k).getAsString());
                }
                // Districts are keyed by city name alone, so when two provinces hold cities with
                // the same name, the later city's list replaces the earlier one.
                districtDataMap.put(cityNmae, areaList);
            }
            // Cities are keyed by province name; a repeated province name keeps only the last city
            // list, while the name still appears twice in provinceList.
            cityDataMap.put(provinceName, cityList);
        }
        mProvinceList = provinceList;
        mCityDataMap = cityDataMap;
        mDistrictDataMap = districtDataMap;
    }

    private static class ConstantJson {
        /**
         * JSON字符串中province变量
         */
        static final String NAME = "name";

        /**
         * JSON字符串中city变量
         */
        static final String CITY = "city";

        /**
         * JSON字符串中district变量
         */
        static final String AREA = "area";

    }

    private static String getAddrJsonFromAssets(Context context, String file) {
        // If the asset cannot be opened or read, the stack trace is printed and the empty initial
        // value is returned.
        String strData = "";
        try {
            // 先读完全部字节再解码，避免多字节字符被缓冲区边界截断
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = context.getAssets().open(file);
            byte[] buf = new byte[9 * 1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            strData = bos.toString("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strData;
    }

    /**
     * These getters return the internal collections themselves, so a caller that changes them
     * changes the shared data for every user of the instance.
     */
    public ArrayList<String> getProvinceDataList() {
        return mProvinceList;
    }

    public Map<String, ArrayList<String>> getCityDataMap() {
        return mCityDataMap;
    }

    public Map<String, ArrayList<String>> getDistrictDataMap() {
        return mDistrictDataMap;
    }
}
