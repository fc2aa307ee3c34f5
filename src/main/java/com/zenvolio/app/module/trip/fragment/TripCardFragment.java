/*
 * Shows one trip as a card with a cover image that opens the trip's detail screen, a view count
 * and two stat fields. When the trip's rid matches the current role id, those fields get edit and
 * delete icons, and tapping delete asks for confirmation and then sends a delete request.
 * Otherwise they show the site count and the distance. The trip and its position travel through
 * the arguments bundle written by newInstance and read in onCreate. A successful delete tells a
 * MyPublishTripListActivity host to drop the card, broadcasts "delete_trip" with the trip id and
 * refreshes friend data.
 */
package com.zenvolio.app.module.trip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.trip.activity.MyPublishTripListActivity;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.MyTripBean;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.image.glide.transform.GlideCornerTransform;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

public class TripCardFragment extends BaseFragment {

    /**
     * Trip shown on this card, read from the "obj" argument in onCreate.
     */
    private MyTripBean trip;
    private GlideCornerTransform transformation;
    private TextView viewCount,pointCount,distance;
    /**
     * Index passed to the host's removeTrip after a successful delete.
     */
    private int position;

    public static TripCardFragment newInstance(MyTripBean tripBean, int position)
    {
        TripCardFragment friendsFragment = new TripCardFragment();
        Bundle bundle = new Bundle();
        // Stored with putSerializable, so onCreate reads it back with getSerializable and casts it
        // to MyTripBean.
        bundle.putSerializable("obj", tripBean);
        bundle.putInt("", position);
        friendsFragment.setArguments(bundle);
        return friendsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trip = (MyTripBean) getArguments().getSerializable("obj");
        position = getArguments().getInt("");
        // Rounded-corner transform with a 5.33 dp radius, built once per fragment from Glide's
        // bitmap pool and reused for the cover.
        transformation = new GlideCornerTransform(Glide.get(activity).getBitmapPool(), ScreenUtils.dpToPx(5.33f));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trip_cord, container, false);
        ImageView coverImage = (ImageView) rootView.findViewById(R.id.image_cover);
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = TripDetailActivity.createIntent(activity,trip.getId());
                // Started from the activity, so the result for request code 1000 goes to the
                // activity's onActivityResult, not to this fragment's.
                activity.startActivityForResult(intent,1000);
            }
        });
        viewCount = (TextView) rootView.findViewById(R.id.loockNumTv);
        pointCount = (TextView) rootView.findViewById(R.id.pointNumTv);
        distance = (TextView) rootView.findViewById(R.id.disNumTv);
        viewCount.setText(String.valueOf(trip.getPageViews()));
        //自己发布的行程显示编辑和删除
        if(trip.getRid()==AppApplication.getRoleId(activity.getAppId()))
        {
            pointCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_icon_redact,0,0,0);
            distance.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_icon_delete,0,0,0);
            // Only the delete field gets a click listener.
            distance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showActionMenu();
                }
            });
        }else{
            pointCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.route_icon_map,0,0,0);
            distance.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            pointCount.setText(String.valueOf(trip.getSiteNum()));
            // Distances of 1000 or more go through AppUtils.formatDistance. Smaller ones print the
            // raw value, so 850 shows as "850".
            if(trip.getDistance()>=1000){
                distance.setText(AppUtils.formatDistance(trip.getDistance()) +"");
            }else{
                distance.setText(String.valueOf(trip.getDistance()) +"");
            }
        }
        // Glide.with(this) ties the load to this fragment's lifecycle. The placeholder colour
        // shows until the image arrives.
        Glide.with(this).load(trip.getImage()).placeholder(R.color.default_img).transform(transformation).into(coverImage);
        return rootView;
    }

    /**
     * Opens a dialog that ignores touches outside it. The first button only dismisses it. The
     * second dismisses it and then calls deleteTrip.
     */
    private void showActionMenu() {
        final TextButtonsDialog dialog = new TextButtonsDialog()
                .show(activity);
        dialog.setCancelOnTouchOutside(false);
        dialog.setTitle("");
        dialog.addButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.addButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteTrip();
            }
        });
    }

    /**
     * The request is built with setters. The reply is decoded as a plain ApiResponse, since only
     * isSuccess is read.
     */
    private void deleteTrip() {
        ApiParam param = new ApiParam();
        param.putParam("", activity.getAppId());
        param.putParam("", BaseApplication.findUserRole(activity.getAppId()).getId());
        param.putParam("", trip.getId());
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(ApiUrls.tripDelete);
        sendRequest(new ApiRequest(param, new MyResponseListener(getActivity()) {
            // On success, in this order: the MyPublishTripListActivity host drops the card at
            // position, a local "delete_trip" broadcast carries the trip id,
            // FriendDataRefresher.refresh runs and a toast is shown. An unsuccessful reply gets
            // only the base listener's handling.
            public void handleResponse(ApiResponse response) {
                super.onResponse(response);
                if(response.isSuccess()){
                    if(activity instanceof MyPublishTripListActivity){
                        ((MyPublishTripListActivity)activity).removeTrip(position);
                    }
                    Intent intent = new Intent("delete_trip");
                    intent.putExtra("id",trip.getId());
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    FriendDataRefresher.refresh();
                    AppUtils.showToast(activity,"");
                }
            }

            @Override
            public void onResponse(Object o) {
                // The cast relies on setResponseClazz(ApiResponse.class) above.
                handleResponse((ApiResponse) o);
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // After the base error handling, shows a toast and leaves the card in place.
                AppUtils.showToast(activity,"");
            }
        }));
    }

}
