// Stand-in for RongCloud IM kit's io.rong.imkit.widget.adapter.IViewProviderListener: what a list
// item reports back to its list (a click of some kind on data).
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);

    boolean onViewLongClick(int clickType, T data);
}
