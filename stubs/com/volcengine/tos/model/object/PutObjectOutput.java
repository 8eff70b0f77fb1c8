// Stand-in for the Volcano Engine TOS SDK (com.volcengine.tos), not served: the stored object's etag and CRC.
package com.volcengine.tos.model.object;

public class PutObjectOutput {

    private final String etag;
    private final String hashCrc64ecma;

    public PutObjectOutput(String etag, String hashCrc64ecma) {
        this.etag = etag;
        this.hashCrc64ecma = hashCrc64ecma;
    }

    public String getEtag() {
        return etag;
    }

    public String getHashCrc64ecma() {
        return hashCrc64ecma;
    }
}
