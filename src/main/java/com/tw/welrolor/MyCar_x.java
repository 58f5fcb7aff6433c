/*
 * Holds one public list of string-keyed HashMaps in queryCar, so each entry's values come back as
 * Object and must be cast by the reader.
 */
package com.tw.welrolor;

import java.util.HashMap;
import java.util.List;

public class MyCar_x {
    public List<HashMap<String, Object>> queryCar;


    public List<HashMap<String, Object>> getQueryCar() {
        return queryCar;
    }

    public void setQueryCar(List<HashMap<String, Object>> queryCar) {
        this.queryCar = queryCar;
    }
}
