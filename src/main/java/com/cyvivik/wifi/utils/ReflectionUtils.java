/*
 * Reads and logs object fields through reflection, and saves SharedPreferences edits by calling
 * Editor.apply reflectively when that method can be looked up, falling back to commit otherwise.
 * The apply lookup runs once, when the class loads, and every apply call reuses the stored result.
 */
package com.cyvivik.wifi.utils;

import android.content.SharedPreferences;

import com.cyvivik.wifi.SmartWiFiLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionUtils {
    public static final String TAG = ReflectionUtils.class.getSimpleName();

    /**
     * Looks only at fields declared directly on mClass, not inherited ones, and bypasses access
     * checks. Returns an empty string when any argument is null, the field is absent, or access
     * fails. It also returns an empty string when the field holds null, because toString then
     * throws and the catch-all swallows it.
     */
    public final static String getSpecifiedFieldValues(Class<?> mClass, Object mInstance, String fieldName) {

        String fieldValue = "";

        if (null == mClass || null == mInstance || null == fieldName) {
            return fieldValue;
        }

        try {
            Field mField = mClass.getDeclaredField(fieldName);

            if (null != mField) {
                mField.setAccessible(true);

                Object value = mField.get(mInstance);
                fieldValue = value.toString();
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (Exception e) {
        }

        return fieldValue;
    }

    /**
     * obj must be non-null because getClass is called on it. Logs one debug line per field
     * declared on the runtime class, static fields included, while superclass fields are skipped.
     */
    public static void logObjectFields(Object obj) {
        Class<?> className = obj.getClass();

        Field[] oFields = className.getDeclaredFields();

        if (null == oFields) {
            return;
        }

        for (Field mField: oFields) {
            if (null == mField) {
                continue;
            }
            String fieldName = mField.getName();
            mField.setAccessible(true);
            try {
                String fieldValue = String.valueOf(mField.get(obj));
                SmartWiFiLog.d(TAG, fieldName + ": " + fieldValue);
            } catch (IllegalAccessException e) {
                SmartWiFiLog.w(TAG, "Unable to get value for field: " + fieldName, e);
            }
        }
    }

    /**
     * Static initialisers run in textual order, so TAG is already set when findApplyMethod logs a
     * failed lookup.
     */
    private static final Method sApplyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
            return cls.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            SmartWiFiLog.e(TAG, "findApplyMethod: " + unused.getMessage(), unused);

            // fall through
        }
        return null;
    }

    /**
     * The method returns right after apply succeeds. If the lookup gave null or invoking it
     * throws, the edits go through commit instead, so the changes are still written.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (sApplyMethod != null) {
            try {
                sApplyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException unused) {
                SmartWiFiLog.e(TAG, "apply: " + unused.getMessage(), unused);

                // fall through
            } catch (IllegalAccessException unused) {
                SmartWiFiLog.e(TAG, "apply: " + unused.getMessage(), unused);

                // fall through
            }
        }
        editor.commit();
    }
}
