// Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.ConsultSource (Qiyu's SDK
// isn't served): where a consultation comes from and how it is routed (group, robot first).
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String uri;
    public String title;
    public String custom;
    public long groupId;
    public long robotId;
    public long faqGroupId;
    public boolean robotFirst;
    public ProductDetail productDetail;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
