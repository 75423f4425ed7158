// Stand-in for the area-code picker's result bean (the picker library is not served).
package com.yiang.phoneareacode;

import java.io.Serializable;

public class AreaCodeModel implements Serializable {
    private final String name;
    private final String tel;

    public AreaCodeModel(String name, String tel) {
        this.name = name;
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }
}
