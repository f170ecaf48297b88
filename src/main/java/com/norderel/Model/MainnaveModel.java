/*
 * Holds an int id, an int icon value and a text; the text starts empty rather than null, and the
 * id can be set but is not read back here.
 */
package com.norderel.Model;

public class MainnaveModel {

    private int id;
    private int iconname;
    private String navcontent = "";

    public void setId(int id) {
        this.id = id;
    }

    public int getIconname() {
        return iconname;
    }

    public void setIconname(int iconname) {
        this.iconname = iconname;
    }

    public String getNavcontent() {
        return navcontent;
    }

    public void setNavcontent(String navcontent) {
        this.navcontent = navcontent;
    }
}
