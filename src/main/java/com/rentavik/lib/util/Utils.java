package com.rentavik.lib.util;

import android.os.Process;

import com.google.gson.Gson;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.Closeable;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Static helpers shared across the SDK.
 */
public final class Utils {

    private static final String TAG = "Utils";

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final Gson GSON = new Gson();

    private Utils() {
    }

    /**
     * @return a new list with first at its head and the other hosts after it in random order.
     */
    public static List<String> shuffle(List<String> hosts, String first) {
        List<String> result = shuffle(hosts);
        result.add(0, first);
        return result;
    }

    /**
     * @return a shuffled copy; the argument is left untouched.
     */
    public static List<String> shuffle(List<String> hosts) {
        List<String> result = new ArrayList<String>(hosts);
        Collections.shuffle(result);
        return result;
    }

    /**
     * Reads the strings of a JSON array.
     */
    public static List<String> fromJsonToListOfStrings(String json) {
        String[] values = fromJson(json, String[].class);
        return values == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(values));
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LOG.logThrowable(TAG, e);
            }
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * @throws com.google.gson.JsonParseException when the text is not JSON of that type.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static void lowerCurrentThreadPriority() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Executes a GET to the url and returns the server's response.
     */
    @SuppressWarnings("deprecation")
    public static HttpResponse makeGetRequest(String url) throws IOException {
        return new DefaultHttpClient().execute(new HttpGet(url));
    }

    /**
     * @throws IllegalArgumentException with the message when the object is null.
     */
    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * @return the parsed number, or the default value when the text is not a number.
     */
    public static Integer getIntValue(String value, Integer defaultValue) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the date, or null when the value is null or does not parse with the pattern.
     */
    public static Date getDateFromString(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
