package com.calrono.www.configs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The FAQ config from the SDK's server: the ids of the platform entries whose display shows the
 * feedback view, and the titles it offers.
 */
public class FaqConfigManager {

    private final List<String> faqConfigIds = new ArrayList<>();
    private final List<String> faqConfigTitles = new ArrayList<>();

    private static class FaqConfigManagerHolder {
        private static final FaqConfigManager INSTANCE = new FaqConfigManager();
    }

    public static FaqConfigManager getInstance() {
        return FaqConfigManagerHolder.INSTANCE;
    }

    /** Keys "ids" and "titles", each an array of strings; a null config clears both. */
    public synchronized void setFaqConfig(JSONObject faq) {
        faqConfigIds.clear();
        faqConfigTitles.clear();
        JSONArray ids = faq == null ? null : faq.optJSONArray("ids");
        JSONArray titles = faq == null ? null : faq.optJSONArray("titles");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            faqConfigIds.add(ids.optString(i));
        }
        for (int i = 0; titles != null && i < titles.length(); i++) {
            faqConfigTitles.add(titles.optString(i));
        }
    }

    public List<String> getFaqConfigIds() {
        return faqConfigIds;
    }

    public List<String> getFaqConfigTitles() {
        return faqConfigTitles;
    }

    public boolean idsIsEmpty() {
        return faqConfigIds.isEmpty();
    }

    public boolean titlesIsEmpty() {
        return faqConfigTitles.isEmpty();
    }
}
