/*
 * Per-row helper for adapter getView code. get either inflates a layout and tags the new row with
 * a holder, or takes the holder back off a recycled row. getView caches findViewById results by
 * id. The set methods return this so calls can be chained.
 */
package com.renmera.commonui.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomImageView;

/**
 * Description: ListView/GridView 通用适配器的 ViewHolder，缓存 item 布局中查找过的控件。
 * 保存在 convertView 的 tag 上，convertView 复用时一起复用。
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        // Inflated against parent without attaching, so the row gets LayoutParams that suit the
        // parent and the adapter returns the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * convertView 为 null 时创建新的 item，否则复用它上面的 ViewHolder 并更新位置
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A view whose tag is not a ViewHolder is not reused; a new row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 通过 id 查找 item 中的控件，找过的会缓存
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id stores null, which SparseArray.get treats as not found, so the lookup
            // runs again on the next call.
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) view;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 加载网络或本地路径的图片，控件可以是 CustomImageView 或 ImageView
     */
    public ViewHolder setImageByUrl(int viewId, String url) {
        View view = getView(viewId);
        // CustomImageView is tested first. A view of neither type is left untouched.
        if (view instanceof CustomImageView) {
            ImageLoadFactory.getLoad().loadImageFadeAway((CustomImageView) view, url);
        } else if (view instanceof ImageView) {
            ImageLoadFactory.getLoad().loadSDImage(url, (ImageView) view, 0);
        }
        return this;
    }
}
