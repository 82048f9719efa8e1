// Stand-in for the Mob API SDK's Ucache: a key-value store per table, kept in a private SQLite database.
package com.mob.mobapi.apis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.mob.MobApplication;
import com.mob.mobapi.API;
import com.mob.mobapi.APICallback;

import java.util.ArrayList;
import java.util.HashMap;

public class Ucache extends API {
    private static final int PUT = 1, GET = 2, GET_ALL = 3;

    public void queryUcachePut(String table, String k, String v, APICallback cb) {
        SQLiteDatabase db = null;
        try {
            String key = decode(k), value = decode(v);
            db = open();
            ContentValues cv = new ContentValues();
            cv.put("v", value);
            if (db.update("ucache", cv, "tbl=? AND k=?", new String[]{table, key}) == 0) {
                cv.put("tbl", table);
                cv.put("k", key);
                db.insertOrThrow("ucache", null, cv);
            }
            answer(cb, PUT, entry(key, value), null);
        } catch (Exception e) {
            answer(cb, PUT, null, e);
        } finally {
            if (db != null) db.close();
        }
    }

    public void queryUcacheGet(String table, String k, APICallback cb) {
        SQLiteDatabase db = null;
        try {
            String key = decode(k);
            db = open();
            Cursor c = db.rawQuery("SELECT v FROM ucache WHERE tbl=? AND k=?", new String[]{table, key});
            String value = c.moveToFirst() ? c.getString(0) : null;
            c.close();
            if (value == null) {
                throw new Exception("no such key: " + key);
            }
            answer(cb, GET, entry(key, value), null);
        } catch (Exception e) {
            answer(cb, GET, null, e);
        } finally {
            if (db != null) db.close();
        }
    }

    public void queryUcacheGetAll(String table, int page, int size, APICallback cb) {
        SQLiteDatabase db = null;
        try {
            db = open();
            Cursor c = db.rawQuery("SELECT k, v FROM ucache WHERE tbl=? ORDER BY rowid LIMIT ? OFFSET ?",
                    new String[]{table, String.valueOf(size), String.valueOf((page - 1) * size)});
            ArrayList<HashMap<String, Object>> data = new ArrayList<>();
            while (c.moveToNext()) {
                data.add(entry(c.getString(0), c.getString(1)));
            }
            c.close();
            HashMap<String, Object> result = new HashMap<>();
            result.put("data", data);
            answer(cb, GET_ALL, result, null);
        } catch (Exception e) {
            answer(cb, GET_ALL, null, e);
        } finally {
            if (db != null) db.close();
        }
    }

    private static SQLiteDatabase open() {
        SQLiteDatabase db = MobApplication.getContext().openOrCreateDatabase("ucache.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS ucache (tbl TEXT, k TEXT, v TEXT, PRIMARY KEY (tbl, k))");
        return db;
    }

    private static String decode(String s) throws Exception {
        return new String(Base64.decode(s, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8");
    }

    private static HashMap<String, Object> entry(String k, String v) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("k", k);
        map.put("v", v);
        return map;
    }
}
