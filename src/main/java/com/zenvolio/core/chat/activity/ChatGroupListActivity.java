/*
 * Shows the current role's group chats that were saved to the contact list, and lets the user
 * either open one or send shared content to one. onCreate reads the "type" extra, wires the list
 * listeners, then starts a background read of the locally stored groups. When that read finishes,
 * the list is refilled and syncRemoteGroups asks the server for the same list, which replaces both
 * the shown rows and the local store. groupItems is the one list shared by the adapter, both
 * loaders and the long-press removal. The adapter is notified after each change.
 */
package com.zenvolio.core.chat.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.GroupListHandler;
import com.zenvolio.core.database.bean.GroupChatListItem;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroup;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupDestroyParam;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupQueryParam;
import com.zenvolio.core.network.restful.api.request.chat.RoleGroupQueryResponse;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.view.dialog.CommonListDialog;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupListActivity extends TitleBarActivity {

	private ListView groupListView;
	/**
	 * Kept so onDestroy can cancel the local load if the screen closes before it finishes.
	 */
	private AsyncTask loadTask;
	/**
	 * Mutated only from UI-thread callbacks: onPostExecute of the load task, the Volley response
	 * listeners and the removal handler. The adapter can therefore read it without locking.
	 */
	private List<GroupChatListItem> groupItems = new ArrayList<>();
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// The null check only guards against the field being reassigned; as initialised, the
			// list is never null.
			return groupItems == null ? 0 : groupItems.size();
		}

		@Override
		public Object getItem(int position) {
			return groupItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when the ListView has no recycled view to hand back.
				convertView = layoutInflater.inflate(
						R.layout.list_item_group_chat, null);
			}

			ViewHolder holder = getViewHolder(convertView);
			GroupChatListItem item = (GroupChatListItem) getItem(position);
			// A group with an empty custom name falls back to its default name. The dialog title
			// and new conversations use the same rule.
			holder.nameView.setText(TextUtils.isEmpty(item.getGroupName()) ? item
					.getGroupDefaultName() : item.getGroupName());

			// The avatar URL is resized to the small avatar size in both dimensions and cropped to
			// a circle. The placeholder shows until it loads.
			Glide.with(ChatGroupListActivity.this)
					.load(AppUtils.resizeImageUrl(
							item.getGroupImgPath(),
							getResources().getDimensionPixelSize(
									R.dimen.avatar_size_small),
							getResources().getDimensionPixelSize(
									R.dimen.avatar_size_small)))
					.placeholder(R.drawable.placeholder_avatar120)
					.bitmapTransform(
							new CircleTransformation(
									ChatGroupListActivity.this)).into(
							holder.avatarView);
			return convertView;
		}
	};

	/**
	 * Caches the holder in the view's tag, so the child views are looked up once per inflated row
	 * rather than on every bind.
	 */
	private ViewHolder getViewHolder(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		return holder;
	}

	private void initListView() {
		groupListView = (ListView) findViewById(R.id.group_list);
		groupListView.setAdapter(adapter);
		// Long-press removal is offered only outside sharing types 4, 2, 5 and 8. Types 6, 7 and 9
		// still allow it.
		if (type != 4
				&& type != 2
				&& type != 5
				&& type != 8) {
			groupListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							final GroupChatListItem item = (GroupChatListItem) parent
									.getAdapter().getItem(position);
							final CommonListDialog dialog = new CommonListDialog();
							dialog.show(ChatGroupListActivity.this);
							dialog.setTitle(TextUtils.isEmpty(item
									.getGroupName()) ? item.getGroupDefaultName() : item.getGroupName());
							dialog.addItem("从通讯录移除",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();

											// The server is asked to drop the group by its cid.
											// The local list, database row and conversation flag
											// change only after a successful response.
											RoleGroupDestroyParam param = new RoleGroupDestroyParam(
													BaseApplication
															.getLoginToken());
											param.setApiCid(item.getCid());
											ApiRequest request = new ApiRequest(
													param,
													new MyResponseListener(
															ChatGroupListActivity.this) {
														public void handleResponse(
																ApiResponse response) {
															super.onResponse(response);
															if (response
																	.isSuccess()) {
																// Removing by object identity works because item is
																// the same instance the adapter returned for that
																// row.
																groupItems
																		.remove(item);
																adapter.notifyDataSetChanged();

																GroupListHandler
																		.deleteGroup(item
																				.getCid());
																// Marks the matching conversation of the current
																// role as no longer saved, so it stays consistent
																// with the deleted group row.
																ConversationHandler.setGroupSaved(BaseApplication.findUserRole(appId).getId(), item.getCid(), false);
															} else
																AppUtils.showToast(ChatGroupListActivity.this, "移除失败，请重试");
														}

														@Override
														public void onResponse(Object response) {
															handleResponse((ApiResponse) response);
														}
													},
													new MyResponseErrorListener(
															ChatGroupListActivity.this) {
														@Override
														public void onErrorResponse(
																VolleyError error) {
															super.onErrorResponse(error);

														}
													});
											sendGsonRequestOptionalProgress(
													request, false);
										}
									});
							return true;
						}
					});
		}

		groupListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						GroupChatListItem item = (GroupChatListItem) parent
								.getAdapter().getItem(position);
						// An existing conversation for this role and channel is reused, so its
						// stored state is kept. A fresh one is built only when none exists.
						MessageConversation conversation = ConversationHandler
								.getConversationByChannelId(item.getRid(),
										item.getCid());
						if (conversation == null) {
							conversation = new MessageConversation();
							conversation.setIsGroupSavedToContactList(true);
							// Type 2 marks the new conversation as a group chat. It starts as
							// saved to the contact list with notifications on.
							conversation.setType(2);
							conversation.setAvatar(item.getGroupImgPath());
							conversation
									.setName(TextUtils.isEmpty(item.getGroupName()) ? item
											.getGroupDefaultName() : item
											.getGroupName());
							conversation.setRoleId(item.getRid());
							conversation.setChannelId(item.getCid());
							conversation.setIsNotify(true);
						}

						// Sharing modes send to the picked group; otherwise the chat is opened
						if (type == 4
								|| type == 2
								|| type == 5
								|| type == 6
								|| type == 8
								|| type == 7
								|| type == 9) {
							sendConversation(conversation, type);
						} else {
							Intent intent = new Intent(
									ChatGroupListActivity.this,
									ChatActivity.class);
							intent.putExtra("from",
									2);
							intent.putExtra("type", conversation.getType());
							intent.putExtra("obj", JsonUtils.toJson(conversation));
							// The conversation travels as JSON under "obj". The "from" value 2
							// tells ChatActivity where it was opened from. Because this screen
							// finishes right away, it will not receive the result for request code
							// 100.
							startActivityForResult(intent,
									100);
							finish();

						}
					}
				});
	}

	/**
	 * Each share type shows the same yes/no confirmation titled with the group name. Only "yes"
	 * acts. Type 4 hands the picked conversation back to the caller. Every other type builds a
	 * MessageBody from intent extras, sends it with ChatActivity.sendMessage as the current role,
	 * returns RESULT_OK and closes. A type not listed does nothing.
	 */
	private void sendConversation(final MessageConversation conversation, int type) {
		if (conversation != null) {
			switch (type) {
			    case 4:

					// Read before the dialog so the click handler can return the caller's original
					// payload unchanged alongside the chosen conversation.
					final String finalJson3 = getIntent().getStringExtra(
							"obj");
					TextButtonsDialog dialog = new TextButtonsDialog().show(ChatGroupListActivity.this);
					final TextButtonsDialog forwardDialog = dialog;
					dialog.setTitle("确定发送给：" + conversation.getName());
					dialog.addButton("否", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							forwardDialog.dismiss();
						}
					});
					dialog.addButton("是", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							forwardDialog.dismiss();
							Intent result = new Intent();
							result.putExtra("MessageConversation",
									JsonUtils.toJson(conversation));
							result.putExtra("obj", finalJson3);
							// Here the caller does the actual sending, using both extras in the
							// result intent.
							setResult(RESULT_OK, result);
							finish();
						}
					});
					break;
				case 9:

					dialog = new TextButtonsDialog().show(ChatGroupListActivity.this);
					final TextButtonsDialog videoDialog = dialog;
					dialog.setTitle("确定发送给：" + conversation.getName());
					dialog.addButton("否", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							videoDialog.dismiss();
						}
					});
					dialog.addButton("是", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							videoDialog.dismiss();

							// Video share: the thumbnail, URL and length come from extras, and the
							// message body type is 4.
							MessageBody body = new MessageBody();
							body.videoImageUrl = getIntent().getStringExtra(
									"imageUrl");
							body.videoUrl = getIntent().getStringExtra(
									"video_url");
							// The length extra is a long and is narrowed to int; a missing extra
							// gives 0.
							body.videoLength = (int) getIntent()
									.getLongExtra("video_length", 0);
							body.type = 4;

							ChatActivity.sendMessage(body, conversation,
									BaseApplication.findUserRole(getAppId()));
							setResult(RESULT_OK);
							finish();
							AppUtils.showToast(ChatGroupListActivity.this, "已发送");
						}
					});
					break;
			case 5:
				dialog = new TextButtonsDialog().show(ChatGroupListActivity.this);
				final TextButtonsDialog actionDialog = dialog;
				dialog.setTitle("确定发送给：" + conversation.getName());
				dialog.addButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionDialog.dismiss();
					}
				});
				dialog.addButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionDialog.dismiss();
						String json = getIntent().getStringExtra("obj");
						MessageBody body = new MessageBody();
						// The "obj" extra is parsed as an OperateShareMsg. Its title, description,
						// image and link are copied into an OperateCard, sent as body type 11.
						OperateShareMsg msg = JsonUtils.codec.fromJson(json, OperateShareMsg.class);
						OperateCard card = new OperateCard();
						card.setTitle(msg.getTitle());
						card.setDesc(msg.getDesc());
						card.setImgUrl(msg.getImgUrl());
						card.setP(msg.getLink());
						card.setAid(2);
						body.operateCardString = card;
						body.type = 11;
						ChatActivity.sendMessage(body, conversation, BaseApplication.findUserRole(getAppId()));
						setResult(RESULT_OK);
						finish();
						AppUtils.showToast(ChatGroupListActivity.this, "已发送");
					}
				});
				break;
			case 6:
				dialog = new TextButtonsDialog().show(ChatGroupListActivity.this);
				final TextButtonsDialog finalDialog2 = dialog;
				dialog.setTitle("确定发送给：" + conversation.getName());
				dialog.addButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finalDialog2.dismiss();
					}
				});
				dialog.addButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finalDialog2.dismiss();
						MessageBody body = new MessageBody();
						// Image share: only the "imageUrl" extra is sent, as body type 2.
						body.imageUrl = getIntent().getStringExtra("imageUrl");
						body.type = 2;
						ChatActivity.sendMessage(body, conversation, BaseApplication.findUserRole(getAppId()));
						setResult(RESULT_OK);
						finish();
						AppUtils.showToast(ChatGroupListActivity.this, "已发送");
					}
				});
				break;
			case 7:
				dialog = new TextButtonsDialog().show(ChatGroupListActivity.this);
				final TextButtonsDialog finalDialog3 = dialog;
				dialog.setTitle("确定发送给：" + conversation.getName());
				dialog.addButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finalDialog3.dismiss();
					}
				});
				dialog.addButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finalDialog3.dismiss();
						MessageBody body = new MessageBody();
						// Link share: the "url" extra is sent as the text of a type-1 message.
						body.text = getIntent().getStringExtra("url");
						body.type = 1;
						ChatActivity.sendMessage(body, conversation, BaseApplication.findUserRole(getAppId()));
						setResult(RESULT_OK);
						finish();
						AppUtils.showToast(ChatGroupListActivity.this, "已发送");
					}
				});
				break;
				case 2:
					final String finalJson = getIntent().getStringExtra("feed_string");
					dialog = new TextButtonsDialog().show(ChatGroupListActivity.this);
					final TextButtonsDialog finalDialog4 = dialog;
					dialog.setTitle("确定发送给：" + conversation.getName());
					dialog.addButton("否", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finalDialog4.dismiss();
						}
					});
					dialog.addButton("是", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finalDialog4.dismiss();
							MessageBody body = new MessageBody();
							// Feed share: the "feed_string" JSON is parsed back into a Feed and
							// sent as body type 7.
							body.feedString = (Feed) JsonUtils.codec.fromJson(finalJson,Feed.class);
							body.type = 7;
							ChatActivity.sendMessage(body, conversation, BaseApplication.findUserRole(getAppId()));
							setResult(RESULT_OK);
							finish();
							AppUtils.showToast(ChatGroupListActivity.this, "已发送");
						}
					});
					break;

					case 8:
						final String json = getIntent().getStringExtra("card_obj");
						dialog = new TextButtonsDialog().show(ChatGroupListActivity.this);
						final TextButtonsDialog finalDialog41 = dialog;
						dialog.setTitle("确定发送给：" + conversation.getName());
						dialog.addButton("否", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finalDialog41.dismiss();
							}
						});
						dialog.addButton("是", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finalDialog41.dismiss();
								MessageBody body = new MessageBody();
								// Card share: the "card_obj" JSON becomes a CommonCard sent as
								// body type 12.
								body.cardString = (CommonCard) JsonUtils.codec.fromJson(json,CommonCard.class);
								body.type = 12;
								ChatActivity.sendMessage(body, conversation, BaseApplication.findUserRole(getAppId()));
								setResult(RESULT_OK);
								finish();
								AppUtils.showToast(ChatGroupListActivity.this, "已发送");
							}
						});
						break;

			}
		}
	}

	/**
	 * Runs after each server reply or error. The getEmptyView check means the hint view is created
	 * and added to the list's parent only once. Until the first reply, an empty list shows no
	 * hint.
	 */
	private void ensureEmptyView() {
		if (groupListView.getEmptyView() == null) {
			View emptyView = EmptyViewFactory
					.createEmptyViewWithText(layoutInflater,
									"你可以通过群聊中的“保存到通讯录”选项，将其保存到这里");
			((ViewGroup) groupListView.getParent()).addView(emptyView);
			groupListView.setEmptyView(emptyView);
		}
	}

	/**
	 * AppUtils.executeTask runs the task with no arguments. Its result is always null, because the
	 * groups travel through the loadedGroups field instead.
	 */
	private void loadLocalGroups() {
		AppUtils.executeTask(
				loadTask = new AsyncTask<Object, Integer, ArrayList<MessageConversation>>() {
					private List<GroupChatListItem> loadedGroups;

					@Override
					protected ArrayList<MessageConversation> doInBackground(
							Object... params) {
						// This runs on the worker thread. The stored groups are only read here;
						// the list is cleared and refilled on the UI thread before the adapter is
						// notified.
						loadedGroups = GroupListHandler
								.getGroupListByMyRoleId(BaseApplication
										.findUserRole(appId).getId());
						return null;
					}

					@Override
					protected void onPostExecute(ArrayList<MessageConversation> messageConversations) {
						onLoadFinished(messageConversations);
					}

					// Runs on the UI thread. The cached groups are shown first so the screen is
					// not blank while the server query is in flight.
					protected void onLoadFinished(ArrayList<MessageConversation> conversations) {
						groupItems.clear();
						if (loadedGroups != null)
							groupItems.addAll(loadedGroups);
						adapter.notifyDataSetChanged();
						// The server query starts only after the local load, so its reply always
						// overwrites the cached rows rather than being overwritten by them.
						syncRemoteGroups();
						super.onPostExecute(conversations);
					}
				}, new Object[0]);
	}

	/**
	 * Queries the groups saved by the current role, identified by its nickname. A successful reply
	 * replaces groupItems and then the local store. An error leaves the cached rows in place and
	 * only ensures the empty hint.
	 */
	private void syncRemoteGroups() {
		RoleGroupQueryParam param = new RoleGroupQueryParam(
				BaseApplication.getLoginToken());
		param.setApiRoleName(BaseApplication.findUserRole(appId).getNickname());
		ApiRequest request = new ApiRequest(param, new MyResponseListener(
				ChatGroupListActivity.this) {
			public void handleGroupQuery(RoleGroupQueryResponse response) {
				super.onResponse(response);
				ensureEmptyView();
				if (response.isSuccess()) {
					// A successful reply replaces the list completely, so groups removed on
					// another device disappear here too.
					groupItems.clear();
					List<RoleGroup> groups = response.getGroups();
					if (groups != null && groups.size() > 0) {
						for (RoleGroup group : groups) {
							// Each RoleGroup is converted to a GroupChatListItem by a JSON round
							// trip, so only fields with matching names carry over.
							GroupChatListItem item = JsonUtils.codec.fromJson(
									JsonUtils.toJson(group),
									GroupChatListItem.class);
							groupItems.add(item);
						}
						adapter.notifyDataSetChanged();
						// Persists the fresh list for the current role, so the next local load
						// shows it.
						GroupListHandler.saveGroupList(groupItems,
								BaseApplication.findUserRole(appId).getId());
					} else {
						// An empty or missing group list empties the screen and deletes all stored
						// groups of this role, keeping the cache in step with the server.
						adapter.notifyDataSetChanged();

						// clear db
						GroupListHandler.deleteGroupListByRoleId(BaseApplication.findUserRole(appId).getId());
					}
				}
			}

			@Override
			public void onResponse(Object response) {
				handleGroupQuery((RoleGroupQueryResponse) response);
			}
		}, new MyResponseErrorListener(ChatGroupListActivity.this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				ensureEmptyView();
			}
		});
		sendGsonRequestOptionalProgress(request, false);
	}

	/**
	 * Selects the screen's mode from the "type" extra. 0 (the default) opens chats; 2 and 4 to 9
	 * are share modes handled by sendConversation.
	 */
	private int type;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_list);
		setTitle(getString(R.string.group_chat));
		// The type must be read before initListView, which uses it to decide on long-press removal.
		type = getIntent().getIntExtra("type", 0);
		initListView();
		loadLocalGroups();
	}

	/**
	 * Holds the row's child views so that binding does not search the view tree again.
	 */
	private static class ViewHolder {
		TextView nameView;
		ImageView avatarView;
		TextView countView;

		public ViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.group_name_tv);
			avatarView = (ImageView) view.findViewById(R.id.group_item_iv);
			countView = (TextView) view.findViewById(R.id.group_count_tv);
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the worker thread, and onPostExecute is not called for a
		// cancelled task. The list therefore is not touched after the activity is destroyed.
		if (loadTask != null)
			loadTask.cancel(true);
		super.onDestroy();
	}
}
