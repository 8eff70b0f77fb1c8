// Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.ConsultSource (Qiyu's SDK
// isn't served): where a consultation comes from and how it is routed (group, robot first).
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public String title;
    public long groupId;
    public long robotId;
    public long faqGroupId;
    public boolean robotFirst;
    public ProductDetail productDetail;

    public ConsultSource(String uri, String title, String custom) {
        this.title = title;
    }
}
