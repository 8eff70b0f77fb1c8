/*
 * Fragment base that mounts a subclass's React component in its own ReactRootView, using the
 * app-wide ReactInstanceManager. The view is created and started in onAttach, returned as the
 * fragment's view, and unmounted only in onDetach, so it outlives any destroy and recreate of the
 * fragment's view in between. Visibility changes post resume or pause lifecycle events with null
 * params.
 */
package com.renmera.rn;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.common.business.base.BaseFragment;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.renmera.rn.event.RNComponentLifecycleEvent;
import com.renmera.sdk.common.independent.otto.BusProvider;

public abstract class ReactBaseFragment extends BaseFragment {
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mReactInstanceManager = ((ReactApplication)getActivity().getApplication()).getReactNativeHost().getReactInstanceManager();
        mReactRootView = new ReactRootView(getContext());
        // Starts with no initial props, so getMainComponentName must already return the right name
        // by onAttach.
        mReactRootView.startReactApplication(mReactInstanceManager, getMainComponentName(), null);
    }

    @Override
    public ReactRootView onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Returns the same view object on every call, and the result of super.onCreateView is
        // discarded.
        return mReactRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Unmounts here rather than in onDestroyView, matching onAttach where the view was
        // started.
        mReactRootView.unmountReactApplication();
    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
        super.onVisibilityChangedToUser(isVisibleToUser, isHappenedInSetUserVisibleHintMethod);

        if (isVisibleToUser) {
            BusProvider.getInstance().post(RNComponentLifecycleEvent.createResumeEvent(getMainComponentName(), null));
        } else {
            BusProvider.getInstance().post(RNComponentLifecycleEvent.createPauseEvent(getMainComponentName(),null));
        }
    }

    public abstract String getMainComponentName();
}
