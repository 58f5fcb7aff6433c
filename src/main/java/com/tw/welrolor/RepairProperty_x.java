/*
 * Holds a public list of RepairProperty_y entries in repairsList alongside an int pages, both with
 * plain accessors.
 */
package com.tw.welrolor;

import java.util.List;

public class RepairProperty_x {
          public List<RepairProperty_y> repairsList;
          /**
           * pages defaults to 0 and is stored as set, never computed from repairsList.
           */
          public int pages;





    public List<RepairProperty_y> getRepairsList() {
        return repairsList;
    }

    public void setRepairsList(List<RepairProperty_y> repairsList) {
        this.repairsList = repairsList;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
