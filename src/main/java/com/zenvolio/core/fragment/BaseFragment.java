/*
 * Base fragment that routes network requests through RestfulClient tagged with itself, so that
 * onDestroy can cancel everything it started, along with OSS tasks in RequestRegistry and image
 * loads. onAttach must run first: it captures the hosting BaseActivity, the layout inflater and a
 * FragmentCallback, which the request methods and subclasses rely on.
 */
package com.zenvolio.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.network.restful.RestfulClient;
import com.zenvolio.core.network.restful.api.GsonRequest;
import com.zenvolio.core.network.transfer.RequestRegistry;

import java.util.ArrayList;

/**
 * 所有碎片的基类。<br>
 * 封装了网络请求的方法，销毁时会自动取消网络请求。
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    private ArrayList<retrofit2.Call> pendingRequests;
    /**
     * Holds the runtime subclass's simple name, not "BaseFragment".
     */
    protected final String tag = getClass().getSimpleName();
    public BaseActivity activity;
    protected View rootView;
    protected LayoutInflater inflater;
    protected FragmentCallback parentCallback;

    public void onInitData(Bundle savedInstanceState) {
    }

    /**
     * 注册异步任务到RequestRegistry
     */
    public void registerListener(OSSAsyncTask handle) {
        RequestRegistry.putAsyncTask(this,handle);
    }

    public void sendRequest(GsonRequest request) {
        sendRequestWithDialog(request,true);
    }

    /**
     * Each request is filed under this fragment and the current role's id, or 0L when
     * activity.getAppId() maps to no role; the progress dialog shown here is not dismissed in this
     * method.
     */
    public void sendRequestWithDialog(GsonRequest request,boolean isDialog){
        if(isDialog) {
            activity.showProgress();
        }
        if(BaseApplication.findUserRole(activity.getAppId()) != null)
            RestfulClient.addRequest(request, this,BaseApplication.findUserRole(activity.getAppId()).getId());
        else
            RestfulClient.addRequest(request, this, 0L);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Binds Glide's request manager to this fragment's lifecycle.
        Glide.with(this);
        if (activity instanceof BaseActivity){
            this.activity = (BaseActivity) activity;
        }
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A parent fragment that implements FragmentCallback takes precedence; the activity is
        // used only when the parent is absent or does not implement it, and otherwise
        // parentCallback stays null.
        if (getParentFragment() != null&&getParentFragment() instanceof FragmentCallback){
            parentCallback = (FragmentCallback) getParentFragment();
        }else if (activity instanceof FragmentCallback){
            parentCallback = (FragmentCallback) activity;
        }
    }

    @Override
    public void onDestroy() {
        if (pendingRequests!=null){
            for (retrofit2.Call request : pendingRequests) {
                request.cancel();
            }
        }
        // Cancels by tag everything that sendRequestWithDialog and registerListener filed under
        // this fragment.
        RestfulClient.cancelAll(this);
        RequestRegistry.cancelAll(this);
        super.onDestroy();
        BaseApplication.getImageLoader(getActivity()).cancelRequests(this);
    }

    public interface FragmentCallback {
        void sendXUtilsRequest(BaseFragment fragment);
    }
}
