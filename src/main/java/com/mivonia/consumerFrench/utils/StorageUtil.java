package com.mivonia.consumerFrench.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's store: one SharedPreferences file. An unset string reads "", an unset boolean or int
 * reads false or 0, an unset list reads as an empty list the caller may change, and an unset
 * object reads as a new empty instance. Lists and objects are kept as Gson JSON.
 */
public class StorageUtil {

    private static final String PREFS_NAME = "consumer_store";

    private static StorageUtil instance;

    private final Context appContext;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private StorageUtil(Context appContext) {
        this.appContext = appContext;
        this.preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized StorageUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application (as in each test) gets a new store.
        if (instance == null || instance.appContext != appContext) {
            instance = new StorageUtil(appContext);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = gson.fromJson(preferences.getString(key, ""),
                new TypeToken<ArrayList<String>>() {}.getType());
        return list != null ? list : new ArrayList<String>();
    }

    /** Saves the list at once, so the caller may change or clear it right after. */
    public void putListString(String key, List<String> list) {
        preferences.edit().putString(key, gson.toJson(list)).commit();
    }

    /** Returns the stored object, or a new empty instance of cls when nothing is stored. */
    public Object getObject(String key, Class<?> cls) {
        Object value = gson.fromJson(preferences.getString(key, ""), cls);
        if (value != null) {
            return value;
        }
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(cls + " needs a no-arg constructor", e);
        }
    }

    /** Stores the object as JSON; null clears the key. */
    public void putObject(String key, Object value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, gson.toJson(value)).apply();
        }
    }
}
