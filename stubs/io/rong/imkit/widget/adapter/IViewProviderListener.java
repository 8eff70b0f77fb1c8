// Stand-in for RongCloud IM kit's io.rong.imkit.widget.adapter.IViewProviderListener: what a list
// item reports back to its list; no item here reports anything.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
}
