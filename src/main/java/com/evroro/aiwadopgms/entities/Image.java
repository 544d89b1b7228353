package com.evroro.aiwadopgms.entities;

/**
 * One photo the user is asked to take: what it shows (a shoot type or a POSM item), and once taken
 * its file name and path; a POSM item also carries the quantity counted.
 */
public class Image {
    private String code;
    private String descr;
    private String imageName;
    private String path;
    private String qty;

    /**
     * Sets only code and descr; imageName, path and qty stay null until their setters run after
     * the photo is taken.
     */
    public Image(String code, String descr) {
        this.code = code;
        this.descr = descr;
    }

    public String getCode() {
        return code;
    }

    public String getDescr() {
        return descr;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQty() {
        return qty;
    }

    /**
     * The quantity is text, so parse it before any arithmetic.
     */
    public void setQty(String qty) {
        this.qty = qty;
    }
}
