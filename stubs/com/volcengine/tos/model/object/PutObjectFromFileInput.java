// Stand-in for the Volcano Engine TOS SDK (com.volcengine.tos), not served: a file to put.
package com.volcengine.tos.model.object;

import java.util.Date;

public class PutObjectFromFileInput {

    private PutObjectBasicInput putObjectBasicInput;
    private String filePath;
    private Date requestDate;

    public PutObjectFromFileInput setPutObjectBasicInput(PutObjectBasicInput input) {
        this.putObjectBasicInput = input;
        return this;
    }

    public PutObjectFromFileInput setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /** The date the request is signed with (default: now). */
    public PutObjectFromFileInput setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
        return this;
    }

    public PutObjectBasicInput getPutObjectBasicInput() {
        return putObjectBasicInput;
    }

    public String getFilePath() {
        return filePath;
    }

    public Date getRequestDate() {
        return requestDate;
    }
}
