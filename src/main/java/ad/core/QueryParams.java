/*
 * Parses a key=value&key=value string into a map on first use and lets callers read or replace
 * values. Values are kept as the raw text between separators, with no URL decoding. toString
 * rebuilds the string in HashMap order, which need not match the input order.
 */
package ad.core;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class QueryParams {
    private final String queryString;
    /**
     * Stays null until the first get, put or toString call triggers parse.
     */
    private HashMap<String, String> parsedParams = null;

    public QueryParams(@NonNull String queryString) {
        this.queryString = queryString;
    }

    private HashMap<String, String> parse() {
        if (this.parsedParams == null) {
            this.parsedParams = new HashMap<>();
            String[] paramList = this.queryString.split("&");
            for (String p : paramList) {
                // The limit of 2 keeps later equals signs in the value: "a=1&b&=x&c=d=e" gives
                // a=1, b="" and c=d=e, and drops =x because its key is empty. A repeated key keeps
                // its last value.
                String[] pair = p.split("=", 2);
                if (!pair[0].equals("")) {
                    this.parsedParams.put(pair[0], pair.length == 1 ? "" : pair[1]);
                }
            }
        }
        return this.parsedParams;
    }

    private void setParams(@NonNull HashMap<String, String> params) {
        this.parsedParams = params;
    }

    public String putFloat(@NonNull String key, float value) {
        return this.putString(key, Float.toString(value));
    }

    public String putInt(@NonNull String key, int value) {
        return this.putString(key, Integer.toString(value));
    }

    /**
     * A null value is stored as ""; the key's previous value, or null if there was none, is
     * returned.
     */
    public String putString(@NonNull String key, String value) {
        value = (value != null) ? value : "";

        HashMap<String, String> parsed = this.parse();
        String prev = parsed.put(key, value);
        this.setParams(parsed);

        return prev;
    }

    public boolean getBoolean(@NonNull String key) {
        return Boolean.parseBoolean(this.getRequired(key));
    }

    public float getFloat(@NonNull String key) {
        return Float.parseFloat(this.getRequired(key));
    }

    /**
     * Missing keys throw NoSuchElementException, while a key present with an empty value returns
     * "", which getFloat then rejects with NumberFormatException.
     */
    private String getRequired(String key) {
        HashMap<String, String> parsed = this.parse();
        if (!parsed.containsKey(key)) {
            throw new NoSuchElementException(key);
        }
        return parsed.get(key);
    }

    @Override
    public String toString() {
        HashMap<String, String> parsed = this.parse();

        Iterator<String> it = parsed.keySet().iterator();
        if (!it.hasNext()) {
            return "";
        }

        StringBuilder out = new StringBuilder();

        String k = it.next();
        String v = parsed.get(k);
        v = v == null ? "" : v;
        out.append(k).append("=").append(v);

        while (it.hasNext()) {
            k = it.next();
            v = parsed.get(k);
            v = v == null ? "" : v;
            out.append("&").append(k).append("=").append(v);
        }

        return out.toString();
    }
}
