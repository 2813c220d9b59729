/*
 * Static helpers with no shared state: icon number to drawable, rounding, a drawn wind arrow, and
 * a reflective reader that fills a bean from JSON, recursing into nested objects and lists.
 */
package com.ad.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Weather icons, rounding, the wind arrow, and JSON into beans whose fields carry the JSON keys.
 */
public class WeatherUtils {

    /** Icon numbers: 1-5 sun, 6-11 cloud, 12-14 and 18 rain, 15-17 storm, 19-29 snow, 30-44 mixed and night. */
    public static int getIconRes(int weatherIcon) {
        // The tests run in order and each narrows the rest, so any number up to 5, including 0 or
        // negatives, is sunny.
        if (weatherIcon <= 5) {
            return R.drawable.weather_sunny;
        } else if (weatherIcon <= 11) {
            return R.drawable.weather_cloudy;
        } else if (weatherIcon >= 15 && weatherIcon <= 17 || weatherIcon == 41 || weatherIcon == 42) {
            return R.drawable.weather_storm;
        } else if (weatherIcon <= 18 || weatherIcon == 39 || weatherIcon == 40) {
            return R.drawable.weather_rain;
        } else if (weatherIcon <= 29 || weatherIcon >= 43) {
            return R.drawable.weather_snow;
        } else if (weatherIcon >= 33) {
            return R.drawable.weather_night;
        }
        return R.drawable.weather_cloudy;
    }

    public static int round(double value) {
        // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(value);
    }

    /** An arrow pointing up, turned clockwise by the wind direction in degrees. */
    public static Bitmap createWindArrow(Context context, double degrees) {
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is turned about its centre before drawing, so the path is drawn upright and
        // 90 degrees points the arrow right.
        canvas.rotate((float) degrees, size / 2f, size / 2f);
        Path arrow = new Path();
        // For size 48: tip at (24, 0), head base at y 28.8 from x 7.2 to 40.8, and the shaft from
        // x 20.16 to 27.84 down to the bottom.
        arrow.moveTo(size / 2f, 0);
        arrow.lineTo(size * 0.85f, size * 0.6f);
        arrow.lineTo(size * 0.58f, size * 0.6f);
        arrow.lineTo(size * 0.58f, size);
        arrow.lineTo(size * 0.42f, size);
        arrow.lineTo(size * 0.42f, size * 0.6f);
        arrow.lineTo(size * 0.15f, size * 0.6f);
        arrow.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        canvas.drawPath(arrow, paint);
        return bitmap;
    }

    /** Fills a new bean: String, int, long, double, List of beans and bean fields by JSON key. */
    public static <T> T fromJson(JSONObject json, Class<T> type) throws Exception {
        T bean = type.newInstance();
        for (Field field : type.getDeclaredFields()) {
            String name = field.getName();
            // Only the class's own fields are read, not inherited ones; a missing key and a JSON
            // null both leave the field at its default.
            if (Modifier.isStatic(field.getModifiers()) || json.isNull(name)) {
                continue;
            }
            field.setAccessible(true);
            Class<?> t = field.getType();
            if (t == String.class) {
                field.set(bean, json.getString(name));
            } else if (t == int.class) {
                field.setInt(bean, json.getInt(name));
            } else if (t == long.class) {
                field.setLong(bean, json.getLong(name));
            } else if (t == double.class) {
                field.setDouble(bean, json.getDouble(name));
            } else if (t == List.class) {
                // The element class comes from the declared generic type, so a List field must
                // name it, as in List<Item>; each array element must be a JSON object.
                Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                JSONArray array = json.getJSONArray(name);
                List<Object> list = new ArrayList<Object>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(fromJson(array.getJSONObject(i), item));
                }
                field.set(bean, list);
            } else {
                // Any other type, boxed ones included, is read as a nested JSON object.
                field.set(bean, fromJson(json.getJSONObject(name), t));
            }
        }
        return bean;
    }
}
