/*
 * Describes a request body: a requestData object with a list of key strings and a nameSpace,
 * exposed through plain getters and setters.
 */
package com.lanvivia.merchant.apollo;

import java.util.ArrayList;
import java.util.List;

public class ApolloRequest {
    RequestDataBean requestData;

    public RequestDataBean getRequestData() {
        return requestData;
    }

    public void setRequestData(RequestDataBean requestData) {
        this.requestData = requestData;
    }

    public static class RequestDataBean {
        private List<String> keys;
        private String nameSpace;

        public List<String> getKeys() {
            // With no keys set, a new empty list is returned but not kept, so items added to it
            // are lost; use setKeys to store a list.
            if (null == keys) {
                return new ArrayList<>();
            }
            return keys;
        }

        public void setKeys(List<String> keys) {
            this.keys = keys;
        }

        public String getNameSpace() {
            return nameSpace;
        }

        public void setNameSpace(String nameSpace) {
            this.nameSpace = nameSpace;
        }
    }
}
