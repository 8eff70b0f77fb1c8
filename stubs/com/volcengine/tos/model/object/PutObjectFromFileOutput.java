// Stand-in for the Volcano Engine TOS SDK (com.volcengine.tos), not served: the answer to a put.
package com.volcengine.tos.model.object;

public class PutObjectFromFileOutput {

    private final PutObjectOutput putObjectOutput;

    public PutObjectFromFileOutput(PutObjectOutput putObjectOutput) {
        this.putObjectOutput = putObjectOutput;
    }

    public PutObjectOutput getPutObjectOutput() {
        return putObjectOutput;
    }
}
