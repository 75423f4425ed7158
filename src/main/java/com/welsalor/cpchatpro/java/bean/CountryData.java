/*
 * Wraps the bundled country list as one list of id and name pairs; unlike the reply beans it has
 * no code, message or time fields.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Bundled country list (assets/countryArea.json): each country's id and name.
 */
public class CountryData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One country: its id and its name.
     */
    public static class DataBean {

        /**
         * Both id and name are kept as text, so a numeric id is compared as a string.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
