/*
 * Holds a pair of path strings, a device path and a normal path, set in the constructor or later
 * through the setters with no checks on either.
 */
package com.talveno.receivebean.fresh;

public class ImagePath {//数据类
    private String DevicePath;
    private String NormalPath;

    public ImagePath(String devicePath, String normalPath) {
        DevicePath = devicePath;
        NormalPath = normalPath;

    }

    public String getDevicePath() {
        return DevicePath;
    }

    public void setDevicePath(String devicePath) {
        DevicePath = devicePath;
    }

    public String getNormalPath() {
        return NormalPath;
    }

    public void setNormalPath(String normalPath) {
        NormalPath = normalPath;
    }
}
