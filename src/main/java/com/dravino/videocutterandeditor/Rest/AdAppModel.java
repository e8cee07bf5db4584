/*
 * Plain data holder for one entry of the promoted-apps list. It has setters for all five fields
 * but getters only for name, icon and URL, so id and priority are written and never read here.
 */
package com.dravino.videocutterandeditor.Rest;

/** One promoted app, as the promoted-apps server lists it. */
public class AdAppModel {

    int id;
    String app_name;
    String app_icon;
    String app_url;
    /**
     * Priority is kept as text, not as a number.
     */
    String priority;

    public void setId(int id) {
        this.id = id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
