// For the tests: route table of the share wall that the gathered share page finds for outerType 0
// (its module is outside this project).
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$sharetest implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("sportshare", ARouter$$Group$$sportshare.class);
    }
}
