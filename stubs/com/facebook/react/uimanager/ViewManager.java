// Stand-in for React Native's com.facebook.react.uimanager.ViewManager: a native view type that JS
// can render. The stand-in renders nothing, so it holds nothing.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
}
