/*
 * Lets the user edit the ordered content of one trip site: text, image sets, video, audio and
 * business entries, each held as a TripSiteContent whose content field is a JSON string. The site
 * arrives as the serializable "obj" extra, and its content list is the same list the adapter
 * shows, so additions, drags and swipe-deletes change the site directly. Media is added through
 * picker and recorder screens whose results come back in onActivityResult under request codes 100
 * to 105. On finish, finishEditing, resolveUploadedUrls and uploadPendingFiles work in a loop:
 * local files are uploaded to OSS, the returned URLs replace the paths inside each item's JSON,
 * and once no local path remains the site is returned as the "obj" result.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.common.util.DensityUtil;
import com.zenvolio.app.util.common.JsonHelper;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.trip.adapter.LocationTripEditAdapter;
import com.zenvolio.app.module.trip.bean.BusinessItem;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.dialog.StayTimeDialog;
import com.zenvolio.app.module.trip.drag.DragItemTouchHelper;
import com.zenvolio.app.module.trip.drag.DragListener;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.compress.ImageCompressor;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.DividerItemDecoration;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.ImageFileUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.media.record.AudioRecordPopup;
import com.zenvolio.core.media.picker.MediaPickerPopup;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.video.util.VideoThumbnailUtils;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.google.gson.reflect.TypeToken;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.position.OnLeftPosCallback;
import zhy.com.highlight.shape.RectLightShape;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationTripEditActivity extends TitleBarActivity {

	private TextView addressView;
	private ImageView editIcon;
	private RecyclerView recyclerView;
	private HighLight guideOverlay;
	/**
	 * Starts as an empty list so the size checks work before onCreate; when a site is given,
	 * onCreate replaces it with the site's own list, and the adapter and the site then hold that
	 * same instance.
	 */
	private List<TripSiteContent> contents = new ArrayList<>();
	private ViewGroup emptyContainer;
	private LocationTripEditAdapter adapter;
	private DragItemTouchHelper itemTouchHelper;

	/**
	 * Set to true when an item is added or its content replaced; while true, both back paths ask
	 * for confirmation instead of leaving.
	 */
	private boolean modified;

	private TripSite tripSite;

	private TripSiteContent selectedContent;//编辑图片的时候需要知道当前编辑哪一个item
	/**
	 * Target of the text editor launched with request 105; its result overwrites this item's JSON
	 * and count.
	 */
	private TripSiteContent editingTextContent;

	/**
	 * Shown after a swipe, with the adapter position taken at swipe time. The first button only
	 * redraws the list so the swiped row comes back; the second removes the item from contents,
	 * and so from the site, and shows the empty state if it was the last one.
	 */
	private void confirmDelete(int position) {
		final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
		dialog.setCancelOnTouchOutside(false);
		dialog.setMessage("");
		dialog.addButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				adapter.notifyDataSetChanged();
			}
		});
		dialog.addButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

				contents.remove(position);
				adapter.notifyItemRemoved(position);

				updateEmptyView();
			}
		});
	}

	/**
	 * Maps each local file path, as written in an item's JSON, to the URL it was uploaded to. It
	 * lives as long as the activity, so a later pass of uploadPendingFiles skips files already
	 * sent and resolveUploadedUrls can swap paths for URLs.
	 */
	private Map<String, String> uploadedUrls = new HashMap<>();

	/**
	 * 上传封面和视频
     */
	private void uploadCoverAndVideo(long id, String videoPath, final String coverPath, final int type) {
		// With no cover path only the video is sent, if there is one. With a cover, the cover goes
		// first and the video upload starts from its success callback with the cover URL, so the
		// two never run at once; if the cover fails, the video is not attempted in this pass. When
		// both paths are blank, nothing is sent.
		if(ToastUtil.isEmpty(coverPath)) {
			if(!ToastUtil.isEmpty(videoPath)) {
				uploadVideo(id, videoPath, coverPath, type);
			}
		} else {
			showProgress();
			OSSManager.UploadCallback callback =
					new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
						@Override
						public void onSuccess(PutObjectRequest request, PutObjectResult result, String filePath, String url) {
							hideProgress();
							// Keyed by the local cover path so resolveUploadedUrls can find the
							// videoImage value.
							uploadedUrls.put(coverPath, url);
							//上传视频
							if(!ToastUtil.isEmpty(videoPath)) {
								uploadVideo(id, videoPath, url, type);
							}
						}

						@Override
						public void onFailure(boolean isClientException, PutObjectRequest request,
											  com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
							hideProgress();
						}
					};
			// The destination folder is built from the id passed in, which uploadPendingFiles
			// takes from the current user role.
			OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, coverPath, AppUtils.buildUploadPath(id), callback);
		}
	}

	private void saveToDatabase(final String serverUrl, final String localPath) {

			// The link between server URL and local path is written on a background task, keeping
			// the database work off the calling thread.
			ToastUtil.executeTask(new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... objects) {
					CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
					return null;
				}
			}, new Object[0]);
	}

	/**
	 * 上传图片列表
     */
	private void uploadImageAt(final String[] oldPaths, final String[] newPaths,
			final int index, final JSONArray array) {
		// Uploads the compressed copy at newPaths[index] but records the URL under
		// oldPaths[index], the original path stored in the item's JSON. The compressed copy is
		// deleted whether the upload succeeds or fails. After a success the whole list is checked
		// again, and editing finishes only when every local path has a URL.
		OSSManager.UploadCallback callback = new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result,  String filePath, String url) {
				ToastUtil.deleteFile(filePath);
				saveToDatabase(url, oldPaths[index]);
				uploadedUrls.put(oldPaths[index], url);
				if(resolveUploadedUrls())
				finishEditing();
			}

			@Override
			public void onFailure(boolean isClientException, PutObjectRequest request,
								  com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
				ToastUtil.deleteFile(newPaths[index]);
				hideProgress();
			}
		};
		OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, newPaths[index],
				ToastUtil.getUploadFolder(BaseApplication.findUserRole(appId).getId()), callback);

	}

	private void uploadImage(final String path) {
		LogUtil.debug(simpleName, "uploadImage");
		showProgress();
		// Each image path is compressed and uploaded on its own, so an image set with several
		// local paths starts one compress-and-upload chain per path, each at index 0 of a
		// one-element array.
		ImageCompressor.compress(new String[]{path}, new ImageCompressor.CompressCallback() {
			@Override
			public void onCompressed(String[] newPaths, String[] oldPaths) {
				LogUtil.debug(simpleName, "compress image success");
				uploadImageAt(oldPaths, newPaths,0, new JSONArray());
			}
		});
	}

	/**
	 * 上传视频
     */
	private void uploadVideo(long id, final String videoPath, String coverUrl, int type) {
		// On success the URL is tied to the uploaded file in the database and stored in
		// uploadedUrls under the path found in the item's JSON, then the list is checked as in the
		// other uploads.
		showProgress();
		OSSManager.UploadCallback callback =
				new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onSuccess(PutObjectRequest request, PutObjectResult result, String filePath, String url) {
						hideProgress();

						CommonHandler.setupServerUrlLocalPathRelationship(url, filePath);
						uploadedUrls.put(videoPath, url);

						if(resolveUploadedUrls())
							finishEditing();
					}

					@Override
					public void onFailure(boolean isClientException, PutObjectRequest request,
										  com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
						hideProgress();
					}
				};
		OSSManager.uploadFile(BaseApplication.getLoginUserId(), 3, videoPath, AppUtils.buildUploadPath(id), callback);
	}

	/**
	 * 音频上传
     */
	private void uploadAudio(final String path) {
		// Same pattern as the video upload. A failure also shows a toast, and the item keeps its
		// local path, so the next finish tap tries the upload again.
		showProgress();
		OSSManager.UploadCallback callback = new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result,  String filePath, String url) {
				hideProgress();

				saveToDatabase(url, filePath);
				uploadedUrls.put(path, url);

				if(resolveUploadedUrls())
					finishEditing();
			}

			@Override
			public void onFailure(boolean isClientException, PutObjectRequest request,
								  com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
				ToastUtil.showToast(LocationTripEditActivity.this, "音频上传失败");
				hideProgress();
			}
		};
		OSSManager.uploadFile(BaseApplication.getLoginUserId(), 1, path,
				ToastUtil.getUploadFolder(BaseApplication.findUserRole(getAppId()).getId()), callback);
	}

	/**
	 * Called after every add, replace and delete so the empty-state container tracks whether the
	 * list has any items.
	 */
	private void updateEmptyView() {

		if(contents == null || contents.size() == 0) {
			emptyContainer.setVisibility(View.VISIBLE);
		} else {
			emptyContainer.setVisibility(View.GONE);
		}
	}


	/**
	 * Asked before leaving with unsaved changes. The second button calls the superclass
	 * onBackPressed directly, skipping this class's override, which would show the dialog again;
	 * the first button only closes the dialog.
	 */
	private void showExitConfirm() {
		final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
		dialog.setCancelOnTouchOutside(false);
		dialog.setMessage("您还有内容未提交，是否退出？");
		dialog.addButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.addButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LocationTripEditActivity.super.onBackPressed();
			}
		});
	}

	/**
	 * Leaves the address text unchanged when the site has no location.
	 */
	private void showLocation() {
		if(!TextUtils.isEmpty(tripSite.getLocation())) {
			addressView.setText(tripSite.getLocation());
		}
	}

	public LocationTripEditAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Rewrites in place every local path in image, video and audio items with its uploaded URL,
	 * and returns false at the first local path that has no URL yet. Each replacement is saved
	 * into the item at once, so the work done before a false return is kept and the next pass sees
	 * those values as network URLs. Text and business items, blank values and items whose JSON
	 * fails to parse are passed over, so an empty list returns true.
	 */
	private boolean resolveUploadedUrls() {
		if(contents != null && contents.size() > 0) {

			TripSiteContent content;

			for(int i=0; i<contents.size(); i++) {
				content = contents.get(i);

				try {
					JSONObject json = new JSONObject(content.getContent());

					switch (content.getType()) {
						case 2://2为图片
							JSONArray array = json.optJSONArray("images");
							if(array == null) break;
							String[] paths = new String[array.length()];//本地图片的路径

							for(int j=0; j<array.length(); j++) {
								paths[j] = array.optString(j);

								// Example: images [network URL, /sdcard/a.jpg] with a.jpg mapped
								// to U becomes [network URL, U]; if a.jpg has no URL yet, the
								// method returns false and leaves that entry as it is.
								if(!ToastUtil.isEmpty(paths[j]) && !ToastUtil.isNetworkUrl(paths[j])) {
									if(uploadedUrls.get(paths[j])==null) return false;
									array.put(j, uploadedUrls.get(paths[j]));
									content.setContent(json.toString());
								}
							}

							break;
						case 3://3为视频
							String videoImage = json.optString("videoImage");
							String videoUrl = json.optString("videoUrl");

							// The cover and the video are checked separately, so an item whose
							// cover is already a URL can still return false on its videoUrl.
							if(!ToastUtil.isEmpty(videoImage) && !ToastUtil.isNetworkUrl(videoImage)) {
								if(uploadedUrls.get(videoImage)==null) return false;
								json.put("videoImage", uploadedUrls.get(videoImage));
								content.setContent(json.toString());
							}

							if(!ToastUtil.isEmpty(videoUrl) && !ToastUtil.isNetworkUrl(videoUrl)) {
								if(uploadedUrls.get(videoUrl) == null) return false;
								json.put("videoUrl", uploadedUrls.get(videoUrl));
								content.setContent(json.toString());
							}

							break;
						case 4://4为音频
							String audioUrl = json.optString("audioUrl");
							if(!ToastUtil.isEmpty(audioUrl) && !ToastUtil.isNetworkUrl(audioUrl)) {//音频的判断
								if(uploadedUrls.get(audioUrl) == null) return false;
								json.put("audioUrl", uploadedUrls.get(audioUrl));
								content.setContent(json.toString());
							}

							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * Starts an upload for each local path that is neither a URL nor already recorded in
	 * uploadedUrls. The uploads are started without waiting for one another and report back
	 * through their callbacks; this method returns at once.
	 */
	private void uploadPendingFiles() {
		if(contents != null && contents.size() > 0) {

			TripSiteContent content;

			for(int i=0; i<contents.size(); i++) {
				content = contents.get(i);

				try {
					JSONObject json = new JSONObject(content.getContent());

					switch (content.getType()) {
						case 2://2为图片
							JSONArray array = json.optJSONArray("images");
							if(array == null) break;
							String[] paths = new String[array.length()];

							for(int j=0; j<array.length(); j++) {
								paths[j] = array.optString(j);

								if(!ToastUtil.isEmpty(paths[j]) && !ToastUtil.isNetworkUrl(paths[j]) && uploadedUrls.get(paths[j]) == null) {
									uploadImage(paths[j]);
								}
							}

							break;
						case 3://3为视频
							String videoCover = json.optString("videoImage");
							String videoPath = json.optString("videoUrl");
							// Blanking values that are already URLs or already uploaded tells
							// uploadCoverAndVideo to skip them; a blank that optString returns for
							// a missing key is handled the same way.
							if(ToastUtil.isNetworkUrl(videoCover) || uploadedUrls.get(videoCover) != null) videoCover = "";
							if(ToastUtil.isNetworkUrl(videoPath) || uploadedUrls.get(videoPath) != null) videoPath = "";

							uploadCoverAndVideo(AppApplication.findUserRole(getAppId()).getId(), videoPath, videoCover, 0);


							break;
						case 4://4为音频
							//上传音频
							String audioUrl = json.optString("audioUrl");

							if(!ToastUtil.isEmpty(audioUrl) && !ToastUtil.isNetworkUrl(audioUrl) && uploadedUrls.get(audioUrl) == null) {
								uploadAudio(audioUrl);
							}
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Entry point for the finish button, and for each upload callback once all URLs are in. If any
	 * local path is still unresolved, it starts the pending uploads and stays open; otherwise it
	 * returns the site, whose content list now holds URLs, as the "obj" result and closes.
	 */
	private void finishEditing() {
		if(!resolveUploadedUrls()) {
			uploadPendingFiles();
		} else {
			Intent data = new Intent();
			data.putExtra("obj", tripSite);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Called for an image item. It remembers the item with the matching id, then opens the picker
	 * with request 104, whose result appends to that item; if no id matches, the item selected
	 * before stays selected.
	 */
	public void editImageContent(long etitingId) {

		for(int i=0; i<contents.size(); i++) {
			TripSiteContent content = contents.get(i);

			if(etitingId == content.getId()) {
				selectedContent = content;
				break;
			}
		}

		ToastUtil.startPicker(this, 6, 104);
	}

	/**
	 * Same lookup for a text item; the editor opens with the old text filled in and returns under
	 * request 105.
	 */
	public void editTextContent(long editingId, String oldText) {

		for(int i=0; i<contents.size(); i++) {
			TripSiteContent content = contents.get(i);

			if(editingId == content.getId()) {
				editingTextContent = content;
				break;
			}
		}

		startActivityForResult(TextEditActivity.createIntentWithText(this, oldText), 105);
	}



	/**
	 * The overlay is built with autoRemove(false), so it stays on screen until this removes it.
	 */
	public void clickKnown(View view) {
		guideOverlay.remove();
	}

	/**
	 * Shows the three-step title-bar guide only while the TipsTripEdit preference is still true,
	 * which is its default. The flag is cleared before the guide shows, so it appears at most once
	 * while the preference is kept.
	 */
	public void showGuide() {
		if (PrefsUtil.getBoolean("TipsTripEdit", true)) {
			PrefsUtil.putBoolean("TipsTripEdit",false);
			guideOverlay = new HighLight(this)
					.autoRemove(false)
					.intercept(true)
					.addHighLight(R.id.rightIcon3, R.layout.info_gravity_center_bottom_trip_look,
							new OnLeftPosCallback(-10.0F), new RectLightShape())
					.addHighLight(R.id.rightIcon2, R.layout.info_gravity_center_bottom_trip_add,
							new OnBottomPosCallback(0.0F), new RectLightShape())
					.addHighLight(R.id.rightIcon, R.layout.info_gravity_center_bottom_publish,
							new OnBottomPosCallback(0.0F), new RectLightShape());
			guideOverlay.show();
		}
	}


	@Override
	public void onRightIcon2Click() {
		super.onRightIcon2Click();

		// Opens the add menu anchored to the edit icon. Image, video, text and business go through
		// other screens and come back in onActivityResult, while audio is recorded in a popup and
		// added right here.
		MediaPickerPopup.show(layoutInflater, editIcon, new MediaPickerPopup.MediaPickerListener() {
			@Override
			public void onImageClick()
			{
				ToastUtil.startPicker(LocationTripEditActivity.this, 6, 100);
			}

			@Override
			public void onAudioClick() {
				AudioRecordPopup.create().show(LocationTripEditActivity.this, new AudioRecordPopup.RecordCallback() {
					@Override
					public void onRecordComplete(String path, int duration) {
						TripSiteContent tripSiteContent = new TripSiteContent();
						tripSiteContent.setIid(appId);
						tripSiteContent.setType(4);
						tripSiteContent.setNum(duration);

						Map<String, Object> map = new HashMap<>();
						map.put("audioUrl", path);
						map.put("duration", duration);
						tripSiteContent.setContent(JsonHelper.toJson(map));

						if(contents.size()>0) {
							// A new id is one more than the id of the item now last in the list,
							// or 1 when the list is empty: with a last id of 7, the recording gets
							// 8.
							tripSiteContent.setId(contents.get(contents.size()-1).getId()+1);
						} else {
							tripSiteContent.setId(1);
						}

						contents.add(tripSiteContent);

						adapter.setSelectedPosition(contents.indexOf(tripSiteContent));
						adapter.notifyDataSetChanged();

						modified = true;

						updateEmptyView();

					}
				}).showAtLocation(editIcon, Gravity.BOTTOM, 0, 0);
			}

			@Override
			public void onVideoClick() {
				ToastUtil.startVideoRecord(LocationTripEditActivity.this, false, 102);
			}

			@Override
			public void onTextClick() {
				Intent intent = TextEditActivity.createIntent(LocationTripEditActivity.this);
				startActivityForResult(intent, 101);
			}

			@Override
			public void onBusinessClick() {
				Intent intent = new Intent(LocationTripEditActivity.this, BusinessListActivity.class);
				startActivityForResult(intent, 103);

			}
		}, true, true, true, true,true);
	}

	@Override
	public void onRightIcon3Click() {
		super.onRightIcon3Click();
		// Previews the site as it is now, including items whose media are still local paths.
		startActivity(LocationTripPreviewActivity.newIntent(this, tripSite));
	}

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();


		finishEditing();//完成编辑
	}

	@Override
	public void onBackClick() {
		// Title-bar back and the system back key in onBackPressed below share the same
		// unsaved-changes check.
		if(modified) {
			showExitConfirm();
		} else {
			super.onBackClick();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, such as a cancelled picker, change nothing.
		if(RESULT_OK == resultCode) {

			switch (requestCode) {
				case 100://照片
					// A picked set becomes one type 2 item whose num is the number of images; an
					// empty or missing selection adds nothing.
					String[] newImages = data.getStringArrayExtra("extra_multiple_images_path");

					if(newImages!=null && newImages.length>0) {

						TripSiteContent tripSiteContent = new TripSiteContent();
						tripSiteContent.setIid(appId);
						tripSiteContent.setType(2);
						tripSiteContent.setNum(newImages.length);
						Map<String, Object> map = new HashMap<>();
						map.put("images", newImages);
						tripSiteContent.setContent(JsonHelper.toJson(map));

						if(contents.size()>0) {
							tripSiteContent.setId(contents.get(contents.size()-1).getId()+1);
						} else {
							tripSiteContent.setId(1);
						}

						contents.add(tripSiteContent);

						adapter.setSelectedPosition(contents.indexOf(tripSiteContent));
						adapter.notifyDataSetChanged();
						modified = true;
						updateEmptyView();
					}
					break;
				case 101://文字
					// Type 1 item, whose num is the character count of the text.
					String text = data.getStringExtra("text");

					TripSiteContent content = new TripSiteContent();
					content.setIid(appId);
					content.setType(1);
					content.setNum(text.length());

					Map<String, Object> map = new HashMap<>();
					map.put("text", text);
					content.setContent(JsonHelper.toJson(map));

					if(contents.size()>0) {
						content.setId(contents.get(contents.size()-1).getId()+1);
					} else {
						content.setId(1);
					}

					contents.add(content);

					adapter.setSelectedPosition(contents.indexOf(content));
					adapter.notifyDataSetChanged();

					modified = true;

					updateEmptyView();
					break;
				case 102://视频
					String videoPath = data.getStringExtra("extra_video_path");
					int duration = data.getIntExtra("extra_video_time", 0);
					// A frame from the video is saved as a file named from the current time and
					// used as the cover; only the file path is kept, so the bitmap is recycled
					// once it is saved.
					Bitmap coverBitmap = VideoThumbnailUtils.getVideoFrame(videoPath, 640, 480, 1);
					String coverPath = ImageFileUtils.saveBitmap("" + TimeUtil.now(), coverBitmap);
					if(coverBitmap!=null) {
						coverBitmap.recycle();
					}

					TripSiteContent videoContent = new TripSiteContent();
					videoContent.setIid(appId);
					videoContent.setType(3);
					// num holds the duration from the recorder; the cover and the video stay local
					// paths until finish uploads them.
					videoContent.setNum(duration);

					Map<String, Object> videoMap = new HashMap<>();
					videoMap.put("videoImage", coverPath);
					videoMap.put("videoUrl", videoPath);
					videoMap.put("duration", duration);

					videoContent.setContent(JsonHelper.toJson(videoMap));

					if(contents.size()>0) {
						videoContent.setId(contents.get(contents.size()-1).getId()+1);
					} else {
						videoContent.setId(1);
					}

					contents.add(videoContent);

					adapter.setSelectedPosition(contents.indexOf(videoContent));
					adapter.notifyDataSetChanged();

					modified = true;

					updateEmptyView();
					break;
				case 103://商家
					String businessString = data.getStringExtra("data");
					// The business screen returns its choice as JSON; its fields are copied into a
					// type 5 item, with the business's own type stored under subType.
					BusinessItem bean = JsonHelper.gson.fromJson(businessString, BusinessItem.class);

					TripSiteContent businessContent = new TripSiteContent();
					businessContent.setIid(appId);
					businessContent.setType(5);
					businessContent.setNum(1);

					Map<String, Object> businessMap = new HashMap<>();
					businessMap.put("title", bean.getTitle());
					businessMap.put("image", bean.getImage());
					businessMap.put("desc", bean.getDesc());
					businessMap.put("subType", bean.getType());
					businessMap.put("key", bean.getKey());

					businessContent.setContent(JsonHelper.toJson(businessMap));

					if(contents.size()>0) {
						businessContent.setId(contents.get(contents.size()-1).getId()+1);
					} else {
						businessContent.setId(1);
					}

					contents.add(businessContent);

					adapter.setSelectedPosition(contents.indexOf(businessContent));
					adapter.notifyDataSetChanged();

					modified = true;

					updateEmptyView();

					break;
				case 104://追加图片
					String[] newImagePaths = data.getStringArrayExtra("extra_multiple_images_path");

					if(newImagePaths!=null && newImagePaths.length>0) {
						// Appends to the item chosen in editImageContent: old paths keep their
						// positions and new ones follow, so 3 existing plus 2 picked gives 5 paths
						// and num 5.
						Map<String, String[]> newMap = (Map<String, String[]>) JsonHelper.fromJson(selectedContent.getContent(), new TypeToken<Map<String, String[]>>() {}.getType());
						String[] oldImagePaths = newMap.get("images");
						String[] images = new String[oldImagePaths.length + newImagePaths.length];
						selectedContent.setNum(images.length);

						for(int i=0; i<oldImagePaths.length; i++) {
							images[i] = oldImagePaths[i];
						}

						for(int i=0; i<newImagePaths.length; i++) {
							images[oldImagePaths.length + i] = newImagePaths[i];
						}

						newMap.put("images", images);
						selectedContent.setContent(JsonHelper.toJson(newMap));

						adapter.setSelectedPosition(contents.indexOf(selectedContent));
						adapter.notifyDataSetChanged();

						modified = true;

						updateEmptyView();
					}
					break;
				case 105://更换文字
					// Replaces the whole JSON of the item chosen in editTextContent with the new
					// text and sets num to its length.
					String newText = data.getStringExtra("text");

					Map<String, Object> textMap = new HashMap<>();
					textMap.put("text", newText);
					editingTextContent.setContent(JsonHelper.toJson(textMap));
					editingTextContent.setNum(newText.length());

					adapter.setSelectedPosition(contents.indexOf(editingTextContent));
					adapter.notifyDataSetChanged();

					modified = true;

					updateEmptyView();

					break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		if(modified) {
			showExitConfirm();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ivEdit) {
			// The dialog starts with the site's current stay time and location. Its confirm is
			// accepted whenever the location is non-empty, whatever the stay time, and only then
			// do the site and the address text change.
			final StayTimeDialog dialog = new StayTimeDialog(this);
			dialog.setInitialValues(tripSite.getStayTime(), tripSite.getLocation());
			dialog.setCanceledOnTouchOutside(false);
			dialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(!TextUtils.isEmpty(dialog.getLocation()) && dialog.getStayTime() != 0 || !TextUtils.isEmpty(dialog.getLocation())) {
						tripSite.setLocation(dialog.getLocation());
						tripSite.setStayTime(dialog.getStayTime());
						dialog.dismiss();
						showLocation();
					} else {
						ToastUtil.showToast(LocationTripEditActivity.this, "位置不能为空");
					}

				}
			});
			dialog.show();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_trip_edit);

		// The site comes from the "obj" extra. A missing content list is replaced with a new one
		// and written back, so from here on the site and this activity share one list.
		tripSite = (TripSite) getIntent().getSerializableExtra("obj");

		if(tripSite != null) {
			contents = tripSite.getTripSiteContentList();	//得到里面的内容,是不是为空了
			if(contents == null) contents = new ArrayList<>();
			tripSite.setTripSiteContentList(contents);//重新设置 TripSite
		}

		setLeftIcon(R.drawable.appbar_editor_icon_white_back);
		setRightIcon(R.drawable.appbar_icon_white_finish_selector);
		setRightIcon2Res(R.drawable.appbar_add_selector);
		setRightIcon3Res(R.drawable.appbar_icon_white_browse_selector);

		emptyContainer = (ViewGroup) findViewById(R.id.emptyContainer);

		// The empty view is added only when the site starts with no items.
		if(contents==null || contents.size() == 0) {
			View emptyView = EmptyViewFactory.createEmptyView(layoutInflater,
					R.drawable.editor_img_blank, "点击右上角的加号添加内容吧！");
			emptyContainer.addView(emptyView);
		}

		addressView = (TextView) findViewById(R.id.tvAddress);
		editIcon = (ImageView) findViewById(R.id.ivEdit);
		editIcon.setOnClickListener(this);

		recyclerView =  (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		adapter = new LocationTripEditAdapter(this, contents);

		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(
				this, R.color.new_divider, DensityUtil.dpToPx(0.33f), false, true));

		// Dragging swaps the two rows in contents, which is also the site's list, so the new order
		// is what finish returns; swiping asks before deleting.
		itemTouchHelper = new DragItemTouchHelper(new DragListener() {
			@Override
			public boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
				if(contents == null) return false;

				Collections.swap(contents, srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
				adapter.notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
				adapter.notifyItemRangeChanged(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
				return true;
			}

			@Override
			public void onItemSwipe(RecyclerView.ViewHolder viewHolder, int direction) {
				confirmDelete(viewHolder.getAdapterPosition());
			}
		});
		itemTouchHelper.attachToRecyclerView(recyclerView);

		showLocation();

		// The guide is posted with a 500 ms delay rather than called directly, so it runs after
		// the title bar and the list have been set up.
		addressView.postDelayed(new Runnable() {
			@Override
			public void run() {
				showGuide();
			}
		}, 500);
	}

	@Override
	protected void onDestroy() {
		// The adapter is detached before the superclass tears down the activity, so the
		// RecyclerView drops its reference to it.
		recyclerView.setAdapter(null);
		super.onDestroy();
	}
}
