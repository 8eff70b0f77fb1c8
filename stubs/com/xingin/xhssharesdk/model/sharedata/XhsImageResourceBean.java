// Stand-in for the Xiaohongshu share SDK's
// com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean (the Xiaohongshu share SDK is not
// served): one image of a note, a local file.
package com.xingin.xhssharesdk.model.sharedata;

import java.io.File;

public class XhsImageResourceBean {

    private final File file;

    public XhsImageResourceBean(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
