// Stand-in for Aliyun Log Service's Android trace SDK (not served): Resource, the attributes of what a span ran on.
package com.aliyun.sls.android.ot;

import java.util.ArrayList;
import java.util.List;

/** Attributes describing where spans ran (device, app, ...). */
public class Resource {

    private final List<Attribute> attributes = new ArrayList<>();

    public static Resource of(List<Attribute> attributes) {
        Resource resource = new Resource();
        if (attributes != null) {
            resource.attributes.addAll(attributes);
        }
        return resource;
    }

    /** Adds the other resource's attributes to this one. */
    public synchronized void merge(Resource other) {
        if (other != null && other != this) {
            attributes.addAll(other.getAttributes());
        }
    }

    public synchronized List<Attribute> getAttributes() {
        return new ArrayList<>(attributes);
    }
}
