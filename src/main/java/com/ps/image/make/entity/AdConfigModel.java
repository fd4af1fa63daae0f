/*
 * Gson fills these fields from the reply; a key missing from the JSON leaves its number at 0 and
 * obj at null.
 */
package com.ps.image.make.entity;

import java.util.Map;

/** The config server's answer to api/queryConfigByKey (mapped by Gson). */
public class AdConfigModel {
    private int code;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
