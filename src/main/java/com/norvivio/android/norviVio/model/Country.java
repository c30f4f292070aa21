package com.norvivio.android.norviVio.model;

/**
 * One entry of countries.json: name, dial code (e.g. "+91") and ISO code (e.g. "IN").
 */
public class Country {
    private String name;
    /**
     * Shown unchanged in each row, so it carries its own leading plus sign.
     */
    private String dialCode;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
