package com.renmera.net.reader;

/**
 * @file: ParamReader
 * @desc: 参数的读写
 */

public interface ParamReader {

    /**
     * Parameter name that the getValue result is paired with.
     */
    public String getKey();

    public String getValue();

    public void setValue(String value);

}
