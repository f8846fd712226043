/*
 * Mutable data holder with an int success value and four string fields, each read and written
 * through its own getter and setter.
 */
package com.game.a2048.async.utils;

public class VersionInfo {

    private int isSuccess;
    private String app_ver;
    private String app_url;
    private String app_desc;
    private String is_update;

    /**
     * Leaves isSuccess at 0 and every string null until the setters are called.
     */
    public VersionInfo() {
    }


    public VersionInfo(int isSuccess, String app_ver, String app_url, String app_desc, String is_force, String is_update) {
        this.isSuccess = isSuccess;
        this.app_ver = app_ver;
        this.app_url = app_url;
        this.app_desc = app_desc;
        this.is_update = is_update;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setApp_desc(String app_desc) {
        this.app_desc = app_desc;
    }

    public String getIs_update() {
        return is_update;
    }

    public void setIs_update(String is_update) {
        this.is_update = is_update;
    }


}
