/*
 * Groups the media entries that share one directory: the directory path, a name cut from that
 * path, a cover entry, the entry list and a count. Setting the path also derives the name. The
 * count follows the list size whenever the list is non-empty. Equality compares paths, ignoring
 * case.
 */
package com.renmera.photoselector.bean;

import java.util.List;

/**
 * @Description Catalogue
 */

public class ImageFloder {

    public MediaBean cover;//Directory cover

    public List<MediaBean> mediaBeans;//Catalog data

    public String dir;//The absolute path of the directory

    public String name;//Directory name

    private int count;// Number of pictures in a directory

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        // The name keeps the leading slash, because the substring starts at the last '/'; for
        // example "/sdcard/DCIM" gives "/DCIM". A path with no slash gives index -1, and substring
        // then throws.
        int lastIndexOf = dir.lastIndexOf("/");
        name = this.dir.substring(lastIndexOf);
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        // A non-empty list overwrites the stored count with its size. With a null or empty list,
        // the value last passed to setCount is returned.
        if (mediaBeans != null && !mediaBeans.isEmpty()) {
            count = mediaBeans.size();
        }
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "ImageFloder{" +
                "dir='" + dir + '\'' +
                ", name='" + name + '\'' +
                ", count=" + count +
                ", cover=" + cover +
                ", mediaBeans=" + mediaBeans +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        try {
            // A null argument or a null dir falls back to identity comparison.
            if (o == null || dir == null) {
                return super.equals(o);
            }
            // A non-ImageFloder argument throws ClassCastException here. It is caught below, and
            // the result is again identity comparison.
            ImageFloder other = (ImageFloder) o;
            return dir.equalsIgnoreCase(other.dir);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return super.equals(o);
    }
}
