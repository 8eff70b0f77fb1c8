// Stand-in for the Volcano Engine TOS SDK (com.volcengine.tos), not served: where an object goes.
package com.volcengine.tos.model.object;

public class PutObjectBasicInput {

    private String bucket;
    private String key;

    public PutObjectBasicInput setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public PutObjectBasicInput setKey(String key) {
        this.key = key;
        return this;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }
}
