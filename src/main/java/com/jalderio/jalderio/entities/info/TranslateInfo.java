/*
 * Maps a dictionary answer with Gson: the query and its translation, a Basic block with phonetics
 * and explanations, and a list of Web phrases. None of these types implements Serializable, unlike
 * the other info types here.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Dictionary lookup result. errorCode 0 means success; 20, 30, 40, 50 and 60 are errors.
 */
public class TranslateInfo {
    /**
     * An answer without this key leaves it at 0, the same value as success.
     */
    public int errorCode;
    public String query;
    public String translation;
    public Basic basic;
    public List<Web> web;

    public class Basic {
        public String phonetic;
        /**
         * The JSON keys contain hyphens, which Java names cannot, hence SerializedName.
         */
        @SerializedName("us-phonetic")
        public String usPhonetic;
        @SerializedName("uk-phonetic")
        public String ukPhonetic;
        /**
         * Each entry is one string as sent; nothing here splits or parses it.
         */
        public List<String> explains;

        public String getPhonetic() {
            return phonetic;
        }

        public String getUsPhonetic() {
            return usPhonetic;
        }

        public String getUkPhonetic() {
            return ukPhonetic;
        }

        public List<String> getExplains() {
            return explains;
        }
    }

    /**
     * A phrase containing the word, with its translations.
     */
    public class Web {
        public String key;
        public List<String> value;

        public String getKey() {
            return key;
        }

        public List<String> getValue() {
            return value;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getQuery() {
        return query;
    }

    public String getTranslation() {
        return translation;
    }

    public Basic getBasic() {
        return basic;
    }

    public List<Web> getWeb() {
        return web;
    }
}
