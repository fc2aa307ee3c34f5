/*
 * Shows a form for creating a new audio album or editing an existing one, then sends it to the
 * server. onCreate reads the intent, seeds the category list with a placeholder, binds the views
 * and requests the categories. When the categories arrive, the spinner is filled and, in edit
 * mode, fillForm copies the album into the fields. On publish, submit validates the form, uploads
 * a local cover first and re-enters itself with the returned URL, then sends the update or add
 * request and returns the album JSON as the activity result. Pressing back closes the screen only
 * after the user confirms in a dialog.
 */
package com.zenvolio.core.audio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.audio.bean.response.AlbumAddResponse;
import com.zenvolio.core.audio.bean.response.AlbumTypeListResponse;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumCreateActivity extends TitleBarActivity {

    /**
     * Album being edited, decoded from the intent when type is 1. submit creates one if it is
     * still null and fills it before sending, so the returned result carries the submitted values.
     */
    private Album album;
    private EditText titleEdit;
    private EditText descEdit;
    private RadioGroup secrecyGroup;
    private Button publishButton;
    /**
     * Privacy flag sent as secrecyType. It is 1 when the public radio button is checked and 2 for
     * any other choice; it starts at 1 and is overwritten from the album in edit mode.
     */
    private int secrecyType = 1;
    /**
     * Cover image location: a local file path after picking an image, or a remote URL once
     * uploaded or taken from the edited album. submit uploads whenever this is not a remote URL.
     */
    private String imagePath;
    private ImageView imageView;
    /**
     * Mode read from the intent. 1 means edit (prefill the form and post to the update URL); any
     * other value means create.
     */
    private int type;
    private Spinner typeSpinner;
    private ArrayAdapter typeAdapter;
    /**
     * Spinner labels, aligned with typeList shifted by one. Position 0 is the placeholder added in
     * onCreate, and position n is typeList entry n-1.
     */
    private List<String> typeNames = new ArrayList<>();
    private List<AlbumType> typeList = new ArrayList<>();
    /**
     * Selected category id. 0 means none is chosen, which submit rejects.
     */
    private long typeId;

    /**
     * Opens the screen in create mode with no album.
     */
    public static Intent createIntent(Context context) {
        return createIntent(context, 0);
    }

    public static Intent createIntent(Context context, int type) {
        return createIntent(context, type, null);
    }

    /**
     * The album travels as a JSON string and is decoded in onCreate only when type is 1.
     */
    public static Intent createIntent(Context context, int type, Album album) {
        Intent intent = new Intent(context, AlbumCreateActivity.class);
        intent.putExtra("type", type);
        if(album != null)
            intent.putExtra("album", JsonUtils.toJson(album));
        return intent;
    }

    /**
     * Requests the categories for the current interest id. Only on a successful, non-empty
     * response does it rebuild typeList, append the names, attach the adapter and selection
     * listener, and then prefill. On an empty list, a failure or an error, no adapter is attached
     * and fillForm does not run.
     */
    private void loadAlbumTypes() {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.radioListTypeUrl);
        param.setResponseClazz(AlbumTypeListResponse.class);
        param.putParam("iid", BaseApplication.getInterestId());
        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener<AlbumTypeListResponse>(this) {
            @Override
            public void onResponse(AlbumTypeListResponse response) {
                super.onResponse(response);
                if(response.isSuccess()) {
                    if(response.getData() != null && response.getData().size() > 0) {
                        typeList.clear();
                        typeList.addAll(response.getData());
                        for(int i=0; i < typeList.size(); i++) {
                            typeNames.add(typeList.get(i).getName());
                        }
                        typeAdapter = new ArrayAdapter(AlbumCreateActivity.this, android.R.layout.simple_spinner_item, typeNames);
                        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        typeSpinner.setAdapter(typeAdapter);

                        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Maps the chosen label back to its id by name. Picking the
                                // placeholder at position 0 yields 0 unless some category carries
                                // that same label.
                                typeId = findTypeId(typeNames.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        fillForm();
                    }
                }
            }
        }
        , new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * Runs only after the categories load, so the spinner selection can resolve. Example: typeList
     * ids [7, 9] and album typeId 9 give index 1, so setSelection(2), which is the second category
     * label after the placeholder.
     */
    private void fillForm() {
        if(type == 1 && album != null) {
            imagePath = album.getImage();
            // Loads a 91 by 91 thumbnail of the existing cover, with the add-album drawable shown
            // until it loads.
            Glide.with(this).load(AppUtils
                    .getThumbnailUrl(imagePath, 91.0F, 91.0F)).placeholder(R.drawable.broadcast_icon_add_album).centerCrop().into(imageView);
            titleEdit.setText(album.getTitle());
            descEdit.setText(TextUtils.isEmpty(album.getDesc()) ? "" : album.getDesc());
            // Set directly instead of through the radio listener, because the check call below
            // fires that listener only when the checked button changes.
            secrecyType = album.getSecrecyType();
            secrecyGroup.check(album.getSecrecyType() == 1 ? R.id.radioButtonPublic
                    : R.id.radioButtonPrivate);

            int index = indexOfTypeId(album.getTypeId());
            // Assigned here so typeId holds the album's value without waiting for the spinner's
            // selection callback.
            typeId = album.getTypeId();
            typeSpinner.setSelection(index + 1);//由于第一个为请选择
        }
    }

    /**
     * Linear search for the position of the given id in typeList. It returns 0 when nothing
     * matches, the same value as a match on the first entry.
     */
    private int indexOfTypeId(long typeId) {
        for (int i = 0; i < typeList.size(); i++) {
            if(typeId == typeList.get(i).getId()){
                return i;
            }
        }
        return 0;
    }

    /**
     * Linear search by exact label. The first category with that name wins, and 0 comes back when
     * none matches.
     */
    private long findTypeId(String name) {
       for (int i=0;i<typeList.size();i++){
           AlbumType albumType = typeList.get(i);
           if(name.equals(albumType.getName())){
               return  albumType.getId();
           }
       }
        return 0;
    }

    /**
     * Binds views and listeners. This must run before loadAlbumTypes, whose response uses typeSpinner.
     */
    private void initViews() {
        typeSpinner = (Spinner) findViewById(R.id.spinnerType);
        imageView = (ImageView) findViewById(R.id.ivPicture);
        // The image, the publish button and the root layout all route their clicks to this
        // activity's onClick.
        imageView.setOnClickListener(this);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        descEdit = (EditText) findViewById(R.id.etDesc);
        secrecyGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Keeps secrecyType in step with the checked button as the user changes it.
        secrecyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioButtonPublic) {
                    secrecyType = 1;
                } else {
                    secrecyType = 2;
                }
            }
        });

        publishButton = (Button) findViewById(R.id.btnAlbumPublish);
        publishButton.setOnClickListener(this);

        // Tapping the background reaches onClick, which hides the soft keyboard.
        findViewById(R.id.rlRoot).setOnClickListener(this);
    }

    /**
     * Uploads the local cover while a progress indicator shows. On success, imagePath becomes the
     * returned URL and submit runs again; it now passes the remote-URL check and sends the album.
     * On failure, only the progress is hidden, so imagePath stays local and the next publish tries
     * the upload again.
     */
    private void uploadImage(String imagePath) {
        showProgress();
        sendVolleyRequest(OSSManager.uploadFile(1L, 2
                , imagePath, AppUtils.buildOssDir(AppUtils.getAppCacheDir(this))
                , new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String objectKey, String url) {
                        hideProgress();

                        AlbumCreateActivity.this.imagePath = url;
                        submit();
                    }

                    @Override
                    public void onFailure(boolean isCanceled, PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
                        hideProgress();
                    }
                }));
    }

    /**
     * Checks title, description, category and cover in that order and stops at the first failure
     * with a toast, so at most one message shows per attempt.
     */
    private void submit() {
        if(TextUtils.isEmpty(titleEdit.getText())) {
            AppUtils.showToast(this, "请输入标题");
            return;
        }
        if(TextUtils.isEmpty(descEdit.getText())) {
            AppUtils.showToast(this, "请输入简介");
            return;
        }
        if(typeId == 0){
            AppUtils.showToast(this, "请选择分类");
            return;
        }
        if(TextUtils.isEmpty(imagePath)) {
            AppUtils.showToast(this, "请选择封面");
            return;
        }
        // A local path is uploaded first. uploadImage calls submit again with the URL, so on that
        // path the checks above run twice.
        if(!AppUtils.isRemoteUrl(imagePath)) {
            uploadImage(imagePath);
            return;
        }
        if(album == null)
            album = new Album();
        album.setTitle(titleEdit.getText().toString());
        album.setImage(imagePath);
        album.setDesc(descEdit.getText().toString());
        album.setSecrecyType(secrecyType);
        album.setTypeId(typeId);

        // Edit mode updates the album by its id. Both branches send the same fields plus the
        // interest id and the user's role id for that interest, and tags is sent empty.
        if(type == 1) {
            ApiParam param = new ApiParam(ApiUrls.radioUpdateAlbumUrl,
                    AbstractResponse.class);
            param.putParam("id", album.getId());
            param.putParam("iid", BaseApplication.getInterestId());
            param.putParam("rid", BaseApplication.findUserRole(
                    BaseApplication.getInterestId()).getId());
            param.putParam("title", titleEdit.getText().toString());
            param.putParam("image", imagePath);
            param.putParam("desc", descEdit.getText().toString());
            param.putParam("tags", "");
            param.putParam("secrecyType", secrecyType);
            param.putParam("typeId", typeId);
            sendGsonRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {
                @Override
                public void onResponse(AbstractResponse response) {
                    super.onResponse(response);
                    if (response.isSuccess()) {
                        Intent intent = new Intent();
                        // The edited album is returned under the "album" key, while create mode
                        // uses "create_album".
                        intent.putExtra("album",JsonUtils.toJson(album));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }));
        } else {
            ApiParam param = new ApiParam(ApiUrls.radioAddAlbumUrl,
                    AlbumAddResponse.class);
            param.putParam("iid", BaseApplication.getInterestId());
            param.putParam("rid", BaseApplication.findUserRole(
                    BaseApplication.getInterestId()).getId());
            param.putParam("title", titleEdit.getText().toString());
            param.putParam("image", imagePath);
            param.putParam("desc", descEdit.getText().toString());
            param.putParam("tags", "");
            param.putParam("secrecyType", secrecyType);
            param.putParam("typeId", typeId);
            sendGsonRequest(new ApiRequest(param, new MyResponseListener<AlbumAddResponse>(this) {
                @Override
                public void onResponse(AlbumAddResponse response) {
                    super.onResponse(response);
                    if (response.isSuccess()) {
                        AppUtils.showToast(AlbumCreateActivity.this,"专辑创建成功");
                        // The server's data is stored as the new album's id before the album is
                        // returned.
                        album.setId(response.getData());
                        Intent intent = new Intent();
                        intent.putExtra("create_album",JsonUtils.toJson(album));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }));
        }
    }


    /**
     * Handles the picker result for request 101 by storing the local file path and previewing it.
     * A cancelled pick leaves the current cover in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 101) {
                imagePath = data.getStringExtra("extra_single_image_path");
                Glide.with(this).load(new File(imagePath)).centerCrop().into(imageView);
            }
        }
    }

    /**
     * Shows a confirm dialog instead of closing. Only the colored confirm button calls the
     * inherited back handling; the other button just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
        dialog.setTitle("确定退出？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addColoredButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AlbumCreateActivity.super.onBackPressed();
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * Request code 101 matches the check in onActivityResult. Views not handled here fall through
     * to the base class.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivPicture) {
            AppUtils.openImagePicker(this, 1, 1, 101);
        } else if(v.getId() == R.id.btnAlbumPublish) {
            submit();
        }else if(v.getId() == R.id.rlRoot) {
            AppUtils.hideKeyboard(AlbumCreateActivity.this);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_create);
        // A missing extra defaults to 0, which is create mode.
        type = getIntent().getIntExtra("type", 0);

        if(type == 1) {
            setTitle("编辑专辑");
        } else {
            setTitle("创建专辑");
        }

        if(type == 1)
            album = JsonUtils.Codec.fromJson(getIntent().getStringExtra("album"), Album.class);
        // The placeholder must be added before loadAlbumTypes appends the category names after it.
        typeNames.add("请选择分类");
        initViews();
        loadAlbumTypes();
    }
}
