/*
 * Builds an emergency-help screen: onCreate sets the layout and title, finds the two containers,
 * then requests the SOS list for appId. A successful response hands its phone list and word list
 * to showSosContent, which inflates one row per entry into the matching container with a thin
 * divider between rows. Tapping a phone row opens a confirmation dialog, and only its confirm
 * button starts the call.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.outdoors.bean.SosPhone;
import com.zenvolio.app.module.outdoors.bean.SosWord;
import com.zenvolio.app.network.restful.api.request.outdoors.SosResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.util.List;

public class SosActivity extends TitleBarActivity {

    /**
     * Container for word rows; set in onCreate before the request is sent, so the response
     * callback can add rows to it.
     */
    private LinearLayout wordsLayout;

    /**
     * Container for phone rows; set in onCreate, like wordsLayout.
     */
    private LinearLayout numbersLayout;

    /**
     * 更新SOS
     */
    private void loadSosContent() {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.sosList);
        param.setResponseClazz(SosResponse.class);
        param.putParam("iid", appId);

        sendGsonRequest(new ApiRequest(param, new MyResponseListener(SosActivity.this) {
            @Override
            public void onResponse(Object data) {
                // The cast holds because setResponseClazz above names SosResponse as the type the
                // response is parsed into.
                onSosLoaded((SosResponse) data);
            }

            public void onSosLoaded(SosResponse so) {
                // The base listener sees every response first; only a successful one then fills
                // the screen, and a failed one leaves both containers empty.
                super.onResponse(so);
                if (so.isSuccess()) {
                    showSosContent(so.getT1(), so.getT2());
                }
            }
        }, new MyResponseErrorListener(SosActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only delegates to the base error handling; no rows are added on a network error.
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * 弹出拨打紧急电话的确认框
     * @param phone 电话号码
     */
    private void showCallDialog(final String phone) {
        // The dialog is already showing when its title and buttons are added to it.
        final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
        dialog.setTitle("确定拨打紧急电话" + phone + "吗？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addColoredButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the dial action, so it does not stay open behind
                // the call screen.
                dialog.dismiss();
                ToastUtil.callPhone(SosActivity.this, phone);
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * 显示紧急电话和词
     * @param numbers 电话
     * @param words 词
     */
    private void showSosContent(List<SosPhone> numbers, List<SosWord> words) {
        // A null or empty list adds nothing, and the phone section stays blank.
        if (numbers != null && numbers.size() > 0) {
            for (int i = 0; i < numbers.size(); i++) {
                // Final so the click listener below dials this row's own number, not the last one
                // in the loop.
                final SosPhone phone = numbers.get(i);
                View phoneView = layoutInflater.inflate(R.layout.layout_sos_phone, null);
                numbersLayout.addView(phoneView);
                // Dividers go only between rows: three numbers give three rows and two dividers,
                // and a single number gets none.
                if (i != numbers.size() - 1) {
                    View view = new View(numbersLayout.getContext());
                    view.setBackgroundResource(R.drawable.divider);
                    numbersLayout.addView(view);
                    // The cast works because addView has just given the divider default
                    // LinearLayout params; these are then changed to full width and a height of
                    // 0.667 dp.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    lp.height = ScreenUtils.dpToPx(0.667f);
                }
                ImageView icon = (ImageView) phoneView.findViewById(R.id.ivIcon);
                TextView textView = (TextView) phoneView.findViewById(R.id.tvText);
                textView.setText(phone.getTitle());
                // The default_img color shows until the icon image has loaded.
                Glide.with(SosActivity.this).load(phone.getImage()).placeholder(R.color.default_img).fitCenter().into(icon);
                phoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCallDialog(phone.getPhone());
                    }
                });
            }
        }
        if (words != null && words.size() > 0) {
            // The words heading starts out hidden in the layout and is shown only when at least
            // one word arrives.
            findViewById(R.id.tvEmergencyWords).setVisibility(View.VISIBLE);
            for (int i = 0; i < words.size(); i++) {
                SosWord word = words.get(i);
                View wordView = layoutInflater.inflate(R.layout.layout_sos_words, null);
                wordsLayout.addView(wordView);
                if (i != words.size() - 1) {
                    View view = new View(wordsLayout.getContext());
                    view.setBackgroundResource(R.drawable.divider);
                    wordsLayout.addView(view);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    lp.height = ScreenUtils.dpToPx(0.667f);
                }
                TextView textWord = (TextView) wordView.findViewById(R.id.tvWords);
                TextView textValue = (TextView) wordView.findViewById(R.id.tvValue);
                textWord.setText(word.getWord());
                textValue.setText(word.getValue());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        setTitle("紧急求助");
        wordsLayout = (LinearLayout) findViewById(R.id.llWords);
        numbersLayout = (LinearLayout) findViewById(R.id.llNumbers);
        // Must run after the containers are found, because the response callback adds rows to
        // them.
        loadSosContent();
    }

}
