// Stand-in for the maker's common library (com.ftcomm.www), which no registry serves.
package com.ftcomm.www.utils;

import org.json.JSONArray;

import java.util.ArrayList;

public class JSONUtil {

    /** The array's elements as their string values, in order. */
    public static ArrayList<String> JSONArray2Array(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
