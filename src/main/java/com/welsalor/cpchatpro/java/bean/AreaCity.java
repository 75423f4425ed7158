/*
 * A plain two-level holder: the top list holds provinces, and each province holds its cities in
 * children. Ids are strings at both levels. There are only getters and setters; nothing here reads
 * the file.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Bundled China province list (assets/chinaProvinceCity.json), each with its cities.
 */
public class AreaCity {

    /**
     * Null until setData is called.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        // Stores the caller's list itself, so later changes to that list show here.
        this.data = data;
    }

    /**
     * One province: its id, its name and its cities.
     */
    public static class DataBean {

        private String id;
        private String name;
        /**
         * Null until set, like data.
         */
        private List<ChildrenBean> children;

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

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        /**
         * One city of a province: its id and its name.
         */
        public static class ChildrenBean {

            /**
             * Kept as text like the province id, so ids are compared with equals, not ==.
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
}
