/*
 * Pairs one image path with a selected flag; the path is fixed at construction and only the flag
 * can change afterwards.
 */
package com.dramebex.deletedimages.imagerecovery.classes;

public class ImageObject {
    private String path;
    private boolean check;

    public ImageObject(String path, boolean check) {
        this.path = path;
        this.check = check;
    }

    public String getPath() {
        return path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
