/*
 * Turns a click on a view into an analytics event. The view carries a ViewNode under a fixed tag
 * id, and its node data supplies the click bury point. That point's event name, plus dynamic
 * properties built by VirtualNode.LdDynamicProperties, go to ThirdLog.logTrack. The method returns
 * silently when the SDK is disabled or when the view, node, data or click point is missing.
 */
package com.renmera.ledian.aop;

import android.view.View;

import com.renmera.ledian.LeDianManager;
import com.renmera.ledian.VirtualNode;
import com.renmera.ledian.bean.BuryPointData;
import com.renmera.ledian.bean.NodeData;
import com.renmera.ledian.bean.ViewNode;
import com.renmera.log.R;
import com.renmera.log.ThirdLog;

import org.json.JSONObject;

/**
 * 处理View.onClick
 *
 */

public class LeDianAopHelper {
    public static final String TAG = "LeDianAopHelper";

    /**
     * View 点击事件处理
     *
     * @param view
     */
    public static void trackViewOnClick(View view) {
        if (view == null) {
            return;
        }
        // 判断是否启用
        if (!LeDianManager.INSTANCE.getSdkEnable()) {
            return;
        }
        ViewNode viewNode = (ViewNode) view.getTag(R.id.led_view_obj_node);
        if (viewNode == null) {
            return;
        }
        NodeData nodeData = viewNode.getMNodeData();
        if (nodeData == null) {
            return;
        }
        BuryPointData clickBuryPoint = nodeData.getClickBuryPoint();
        if (clickBuryPoint == null) {
            return;
        }
        VirtualNode.LdDynamicProperties virtualProperties = new VirtualNode.LdDynamicProperties(viewNode, clickBuryPoint);
        JSONObject properties = virtualProperties.getDynamicProperties();
        // Id 1 is also the id under which SensorsDataSDK registers its interceptor with ThirdLog.
        ThirdLog.logTrack(1, clickBuryPoint.getEventName(), properties, "ledian");
    }

}
