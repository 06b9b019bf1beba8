/*
 * Shared helpers for the serializer and deserializer: reading raw resources by name or id as text,
 * parsing JSON objects from that text, mapping values through a JSON map resource, and resolving
 * template values. A template value is either a constant or a {{field}} reference read by
 * reflection. Every resource lookup goes through the Context given at construction.
 */
package com.vallanex.gdk.gsd.main;

import android.content.Context;

import com.vallanex.gdk.Utilities.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class SerDes {
    private Context context;

    public SerDes(Context context) {
        this.context = context;
    }

    /**
     * Text without both {{ and }} is returned as is. Otherwise every brace is stripped and the
     * rest names a declared field of object, e.g. "{{amount}}" with amount 12 gives "12". A
     * missing, null or inaccessible field, or a null or empty tagValue, gives "".
     */
    public static String getValueFromClassOrConstant(String tagValue, Object object) {
        String value= "";
        if (!Util.isNullOrEmpty(tagValue)) {
            value= tagValue;
            if (tagValue.contains("{{") && tagValue.contains("}}")) {
                value= "";
                String fieldName = tagValue.replace("{{", "").replace("}}", "");
                Field field = null;
                try {
                    field = object.getClass().getDeclaredField(fieldName);

                    if (field != null && field.get(object) != null)
                        value=field.get(object).toString();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }


    /**
     * The value itself is the key into the map: with map {"Y":"Yes"}, "Y" becomes "Yes", and "N",
     * having no entry, stays "N"; the map resource is read again on each call.
     */
    public String getSubstitueValueFromResourceMap(String actualValue, String mapResourceName) {
        String actual = actualValue;
        if (!isNullOrEmpty(mapResourceName)) {
            JsonObject object = getJsonObjectFromResource(mapResourceName);
            if (object != null) {
                String mappedValue = getValueFromJsonObject(actualValue, object);
                if (!isNullOrEmpty(mappedValue)) {
                    actual = mappedValue;
                }
            }

        }
        return actual;
    }

    public boolean isNullOrEmpty(String str) {
        return Util.isNullOrEmpty(str);
    }

    public boolean isNotNullOrNotEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    public boolean isNullOrEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        return obj.toString().length() == 0;
    }

    public JsonObject getJsonObjectFromResource(String resourceName) {
        JsonObject jsonObject = null;
        if (!isNullOrEmpty(resourceName)) {
            String jsonText = getJsonTextFromResource(resourceName);
            if (!isNullOrEmpty(jsonText)) {
                jsonObject = getJsonObjectFromString(jsonText);
            }
        }
        return jsonObject;
    }

    public String getJsonTextFromResource(String resourceName) {
        // An unknown name gives id 0, for which openRawResource throws
        // Resources.NotFoundException, which the IOException catch below does not catch.
        int resourceId = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
        return getJsonTextFromResource(resourceId);
    }

    public String getJsonTextFromResource(int resourceId) {
        String jsonText = null;
        try (InputStream resourceInputStream = context.getResources().openRawResource(resourceId)) {
            // available() is taken as the whole resource size, and the loop reads on into the
            // buffer from where the last read stopped until it is full.
            int size = resourceInputStream.available();
            byte[] buffer = new byte[size];
            int offset = 0, count;
            while (offset < size && (count = resourceInputStream.read(buffer, offset, size - offset)) != -1) offset += count;
            // Bytes are decoded with the platform default charset.
            jsonText = new String(buffer);
        } catch (IOException e) {
            // On an IOException the text stays null.
            e.printStackTrace();
        }
        return jsonText;
    }

    public JsonObject getJsonObjectFromString(String jsonString) {
        JsonParser parser = new JsonParser();
        // Text whose top level is not a JSON object makes getAsJsonObject throw
        // IllegalStateException.
        return parser.parse(jsonString).getAsJsonObject();
    }

    public String getValueFromJsonObject(String key, JsonObject jsonObject) {
        String value = null;
        if (jsonObject != null) {
            JsonElement element = jsonObject.get(key);
            if (element != null) {
                value = element.getAsString();
            }
        }
        return value;
    }


}
