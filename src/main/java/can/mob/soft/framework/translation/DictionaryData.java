package can.mob.soft.framework.translation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The index of the downloadable dictionary packs: {"dictionaries": [{"country", "name", "fileName",
 * "url", "size"}, ...]}.
 */
public class DictionaryData {

    private final List<DictionaryEntry> entries = new ArrayList<>();

    public DictionaryData(JSONObject body) {
        JSONArray list = body == null ? null : body.optJSONArray("dictionaries");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                entries.add(new DictionaryEntry(item));
            }
        }
    }

    /**
     * The packs for a language, such as "es"; empty when there are none.
     */
    public List<DictionaryEntry> search(String country) {
        List<DictionaryEntry> result = new ArrayList<>();
        for (DictionaryEntry entry : entries) {
            if (entry.country.equals(country)) {
                result.add(entry);
            }
        }
        return result;
    }

    public static class DictionaryEntry {
        private final String country;
        private final String name;
        private final String fileName;
        private final String url;
        private final String size;

        DictionaryEntry(JSONObject item) {
            country = item.optString("country");
            name = item.optString("name");
            fileName = item.optString("fileName");
            url = item.optString("url");
            size = item.optString("size");
        }

        /**
         * A path on the file server is completed with the server's address.
         */
        public String getUrl() {
            return url.startsWith("/") ? System.getProperty("translator.server", "https://appv.example") + url : url;
        }

        public String getFileName() {
            return fileName;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }
    }
}
