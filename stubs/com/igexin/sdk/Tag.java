// Stand-in for Getui's push tag (com.igexin.sdk.Tag).
package com.igexin.sdk;

/**
 * A named tag of a device, for pushing to groups of devices.
 */
public class Tag {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
