/*
 * Turns a list of strings into JSON array text for a Room column, and parses that text back into a
 * mutable list.
 */
package com.netease.briritec.database

import androidx.room.TypeConverter

import java.util.ArrayList

import org.json.JSONArray

class Converters {
        @TypeConverter
        fun stringListToJson(strings: List<String>): String {
            val list = JSONArray()
            // Order is kept, so the list a, b is stored as ["a","b"].
            strings.forEach { list.put(it) }
            return list.toString()
        }

        // Malformed JSON yields an empty list instead of failing the read
        @TypeConverter
        fun jsonToStringList(json: String): ArrayList<String> = try {
            val list = ArrayList<String>()
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                list.add(array.getString(i))
            }
            list
        } catch (e: Throwable) {
            // The catch is on Throwable, so errors as well as exceptions fall back to the empty
            // list.
            e.printStackTrace()
            ArrayList()
        }
    }
