/*
 * Wraps one private SharedPreferences file, named by the caller, in typed getters and setters.
 * Objects are stored as Gson JSON strings, and doubles are stored as their 64-bit pattern in a
 * long. Most writes use commit, which blocks until the value is on disk, while remove uses apply.
 * Subclasses add key constants and domain methods on top.
 */
package via.rider.infra.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Set;

/**
 * Main class for all repositories, supports saving all types of objects in SharedPreferences (Context.MODE_PRIVATE).
 */
@SuppressLint("ApplySharedPref")
public class BaseRepository {
    /**
     * A key's stored type must match the getter used later. SharedPreferences throws
     * ClassCastException when, for example, getInt reads a key written as a boolean.
     */
    private final SharedPreferences settings;

    public BaseRepository(Context context, String preferenceCategory) {
        settings = initSharedPreferences(context, preferenceCategory);
    }

    public boolean containsKey(String key) {
        return settings.contains(key);
    }

    public void drop() {
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        // drop wipes every key in this preference file, not only the keys one subclass defines.
        editor.commit();
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }


    protected double getDouble(String key, double defaultValue) {
        // SharedPreferences has no double type, so the value's bit pattern is read back from a
        // long. The default goes through the same conversion, so a missing key returns
        // defaultValue unchanged.
        return Double.longBitsToDouble(settings.getLong(key, Double.doubleToLongBits(defaultValue)));
    }


    protected float getFloat(String key, float defaultValue) {
        return settings.getFloat(key, defaultValue);
    }


    protected int getInt(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }


    protected long getLong(String key, long defaultValue) {
        return settings.getLong(key, defaultValue);
    }


    @Nullable
    protected <T> T getObject(String key, Class<T> classOfT) {
        T object = null;
        // A missing key and an empty string both give null. Malformed JSON makes Gson throw
        // JsonSyntaxException.
        String jsonStr = settings.getString(key, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            object = new Gson().fromJson(jsonStr, classOfT);
        }
        return object;
    }


    @Nullable
    protected <T> T getObject(String key, Type typeOfT) {
        T object = null;
        String jsonStr = settings.getString(key, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            object = new Gson().fromJson(jsonStr, typeOfT);
        }
        return object;
    }

    @Nullable
    protected String getString(String key, @Nullable String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    @Nullable
    protected Set<String> getStringSet(String key, @Nullable Set<String> defaultValue) {
        return settings.getStringSet(key, defaultValue);
    }

    /**
     * This method runs from the base constructor, before any subclass fields are set. An override
     * must not depend on them.
     */
    protected SharedPreferences initSharedPreferences(@NonNull Context context, @NonNull String preferenceCategory) {
        String repositoryName = preferenceCategory;
        return context.getSharedPreferences(repositoryName, Context.MODE_PRIVATE);
    }

    public void remove(String key) {
        // apply writes in the background, unlike the commit used by the setters.
        settings.edit().remove(key).apply();
    }

    protected void saveObject(String key, Object object) {
        SharedPreferences.Editor editor = settings.edit();
        // Gson serializes the runtime type. Reading it back needs the matching Class or a generic
        // Type through the getObject overloads.
        String jsonStr = new Gson().toJson(object);
        editor.putString(key, jsonStr);
        editor.commit();
    }

    protected void setBoolean(String key, boolean data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    protected void setDouble(String key, double data) {
        SharedPreferences.Editor editor = settings.edit();
        // The raw bit pattern keeps the exact double, including its sign and NaN bits. setDouble
        // and getDouble must be used together, never getLong or setLong on the same key.
        editor.putLong(key, Double.doubleToRawLongBits(data));
        editor.commit();
    }


    protected void setFloat(String key, float data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, data);
        editor.commit();
    }


    protected void setInt(String key, int data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, data);
        editor.commit();
    }


    protected void setLong(String key, long data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, data);
        editor.commit();
    }


    protected void setString(String key, String data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, data);
        editor.commit();
    }

    protected void setStringSet(String key, Set<String> data) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(key, data);
        editor.commit();
    }

}
