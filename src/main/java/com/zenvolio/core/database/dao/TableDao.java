/*
 * Builds, in one place, the DAO for each of the 27 entity tables over a single SQLiteDatabase. The
 * constructor runs three passes in a set order. First it copies each DaoConfig from the master's
 * map and gives the copy an identity scope of the requested type. Then it builds each DAO on its
 * copy with this session. Last it registers each DAO under its entity class, so the generic
 * AbstractDaoSession calls that take an entity can find it. Adding a table means a config field, a
 * DAO field, one line in each pass, a line in clear() and a getter.
 */
package com.zenvolio.core.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.ClubForbidden;
import com.zenvolio.core.database.bean.CommentCache;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.bean.CycHistoryInfo;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.bean.DbAudioInfo;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.bean.DbTripPath;
import com.zenvolio.core.database.bean.FeedNotifyBean;
import com.zenvolio.core.database.bean.GroupChatListItem;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.bean.LocalArticleBanner;
import com.zenvolio.core.database.bean.LocalAvatar;
import com.zenvolio.core.database.bean.LocalClub;
import com.zenvolio.core.database.bean.LocalClubMember;
import com.zenvolio.core.database.bean.LocalCollect;
import com.zenvolio.core.database.bean.LocalFeed;
import com.zenvolio.core.database.bean.LocalGroupChatInfo;
import com.zenvolio.core.database.bean.LocalMessageObj;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.bean.PathMarks;
import com.zenvolio.core.database.bean.PhoneContact;
import com.zenvolio.core.database.bean.ServerUrlLocalPathRelationship;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The session over one database (greenDAO's DaoSession): one DAO per table, each created from a
 * copy of the master's config with its own identity scope. Get it from DaoSession.newSession().
 */
public class TableDao extends AbstractDaoSession {

	/**
	 * This session's own config copies, one per DAO. Each holds the identity scope that its DAO
	 * caches entities in; clear() reaches the scopes through these fields.
	 */
	private final DaoConfig applyFriendDaoConfig;
	private final DaoConfig articleCommentNotifyDaoConfig;
	private final DaoConfig clubForbiddenDaoConfig;
	private final DaoConfig commentCacheDaoConfig;
	private final DaoConfig contactDaoConfig;
	private final DaoConfig cycHistoryInfoDaoConfig;
	private final DaoConfig cycRecordInfoDaoConfig;
	private final DaoConfig dbAudioInfoDaoConfig;
	private final DaoConfig dbNotifyBeanDaoConfig;
	private final DaoConfig dbTripPathDaoConfig;
	private final DaoConfig feedNotifyBeanDaoConfig;
	private final DaoConfig groupChatListItemDaoConfig;
	private final DaoConfig historyAccountDaoConfig;
	private final DaoConfig localArticleDaoConfig;
	private final DaoConfig localArticleBannerDaoConfig;
	private final DaoConfig localAvatarDaoConfig;
	private final DaoConfig localClubDaoConfig;
	private final DaoConfig localClubMemberDaoConfig;
	private final DaoConfig localCollectDaoConfig;
	private final DaoConfig localFeedDaoConfig;
	private final DaoConfig localGroupChatInfoDaoConfig;
	private final DaoConfig localMessageObjDaoConfig;
	private final DaoConfig messageConversationDaoConfig;
	private final DaoConfig noteDraftDaoConfig;
	private final DaoConfig pathMarksDaoConfig;
	private final DaoConfig phoneContactDaoConfig;
	private final DaoConfig serverUrlLocalPathRelationshipDaoConfig;

	/**
	 * One DAO per table, built once in the constructor and never replaced, so every getter returns
	 * the same instance for the session's whole life. All of them run on the database passed to
	 * the constructor.
	 */
	private final ApplyFriendDao applyFriendDao;
	private final ArticleCommentNotifyDao articleCommentNotifyDao;
	private final ClubForbiddenDao clubForbiddenDao;
	private final CommentCacheDao commentCacheDao;
	private final ContactDao contactDao;
	private final CycHistoryInfoDao cycHistoryInfoDao;
	private final CycRecordInfoDao cycRecordInfoDao;
	private final DbAudioInfoDao dbAudioInfoDao;
	private final DbNotifyBeanDao dbNotifyBeanDao;
	private final DbTripPathDao dbTripPathDao;
	private final FeedNotifyBeanDao feedNotifyBeanDao;
	private final GroupChatListItemDao groupChatListItemDao;
	private final HistoryAccountDao historyAccountDao;
	private final LocalArticleDao localArticleDao;
	private final LocalArticleBannerDao localArticleBannerDao;
	private final LocalAvatarDao localAvatarDao;
	private final LocalClubDao localClubDao;
	private final LocalClubMemberDao localClubMemberDao;
	private final LocalCollectDao localCollectDao;
	private final LocalFeedDao localFeedDao;
	private final LocalGroupChatInfoDao localGroupChatInfoDao;
	private final LocalMessageObjDao localMessageObjDao;
	private final MessageConversationDao messageConversationDao;
	private final NoteDraftDao noteDraftDao;
	private final PathMarksDao pathMarksDao;
	private final PhoneContactDao phoneContactDao;
	private final ServerUrlLocalPathRelationshipDao serverUrlLocalPathRelationshipDao;

	/**
	 * daoConfigMap must hold an entry for every DAO class used below. A missing entry makes get
	 * return null, the following clone throw NullPointerException, and the whole session fail to
	 * build. type sets the kind of identity scope that every DAO of this session gets.
	 */
	public TableDao(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		// The superclass keeps db; every DAO built below runs its statements on this same
		// database.
		super(db);

		// The master's config is cloned, not used directly, so the scope set up on the next line
		// belongs to this session alone. Calling initIdentityScope on the shared master config
		// would let entities cached by one session be returned by another.
		applyFriendDaoConfig = daoConfigMap.get(ApplyFriendDao.class).clone();
		applyFriendDaoConfig.initIdentityScope(type);
		articleCommentNotifyDaoConfig = daoConfigMap.get(ArticleCommentNotifyDao.class).clone();
		articleCommentNotifyDaoConfig.initIdentityScope(type);
		clubForbiddenDaoConfig = daoConfigMap.get(ClubForbiddenDao.class).clone();
		clubForbiddenDaoConfig.initIdentityScope(type);
		commentCacheDaoConfig = daoConfigMap.get(CommentCacheDao.class).clone();
		commentCacheDaoConfig.initIdentityScope(type);
		contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
		contactDaoConfig.initIdentityScope(type);
		cycHistoryInfoDaoConfig = daoConfigMap.get(CycHistoryInfoDao.class).clone();
		cycHistoryInfoDaoConfig.initIdentityScope(type);
		cycRecordInfoDaoConfig = daoConfigMap.get(CycRecordInfoDao.class).clone();
		cycRecordInfoDaoConfig.initIdentityScope(type);
		dbAudioInfoDaoConfig = daoConfigMap.get(DbAudioInfoDao.class).clone();
		dbAudioInfoDaoConfig.initIdentityScope(type);
		dbNotifyBeanDaoConfig = daoConfigMap.get(DbNotifyBeanDao.class).clone();
		dbNotifyBeanDaoConfig.initIdentityScope(type);
		dbTripPathDaoConfig = daoConfigMap.get(DbTripPathDao.class).clone();
		dbTripPathDaoConfig.initIdentityScope(type);
		feedNotifyBeanDaoConfig = daoConfigMap.get(FeedNotifyBeanDao.class).clone();
		feedNotifyBeanDaoConfig.initIdentityScope(type);
		groupChatListItemDaoConfig = daoConfigMap.get(GroupChatListItemDao.class).clone();
		groupChatListItemDaoConfig.initIdentityScope(type);
		historyAccountDaoConfig = daoConfigMap.get(HistoryAccountDao.class).clone();
		historyAccountDaoConfig.initIdentityScope(type);
		localArticleDaoConfig = daoConfigMap.get(LocalArticleDao.class).clone();
		localArticleDaoConfig.initIdentityScope(type);
		localArticleBannerDaoConfig = daoConfigMap.get(LocalArticleBannerDao.class).clone();
		localArticleBannerDaoConfig.initIdentityScope(type);
		localAvatarDaoConfig = daoConfigMap.get(LocalAvatarDao.class).clone();
		localAvatarDaoConfig.initIdentityScope(type);
		localClubDaoConfig = daoConfigMap.get(LocalClubDao.class).clone();
		localClubDaoConfig.initIdentityScope(type);
		localClubMemberDaoConfig = daoConfigMap.get(LocalClubMemberDao.class).clone();
		localClubMemberDaoConfig.initIdentityScope(type);
		localCollectDaoConfig = daoConfigMap.get(LocalCollectDao.class).clone();
		localCollectDaoConfig.initIdentityScope(type);
		localFeedDaoConfig = daoConfigMap.get(LocalFeedDao.class).clone();
		localFeedDaoConfig.initIdentityScope(type);
		localGroupChatInfoDaoConfig = daoConfigMap.get(LocalGroupChatInfoDao.class).clone();
		localGroupChatInfoDaoConfig.initIdentityScope(type);
		localMessageObjDaoConfig = daoConfigMap.get(LocalMessageObjDao.class).clone();
		localMessageObjDaoConfig.initIdentityScope(type);
		messageConversationDaoConfig = daoConfigMap.get(MessageConversationDao.class).clone();
		messageConversationDaoConfig.initIdentityScope(type);
		noteDraftDaoConfig = daoConfigMap.get(NoteDraftDao.class).clone();
		noteDraftDaoConfig.initIdentityScope(type);
		pathMarksDaoConfig = daoConfigMap.get(PathMarksDao.class).clone();
		pathMarksDaoConfig.initIdentityScope(type);
		phoneContactDaoConfig = daoConfigMap.get(PhoneContactDao.class).clone();
		phoneContactDaoConfig.initIdentityScope(type);
		serverUrlLocalPathRelationshipDaoConfig = daoConfigMap.get(ServerUrlLocalPathRelationshipDao.class).clone();
		serverUrlLocalPathRelationshipDaoConfig.initIdentityScope(type);

		// The DAOs are built only after every config has its scope, because a greenDAO DAO takes
		// its identity scope from the config when it is constructed. Swapping the two passes would
		// leave the DAOs without the scopes that clear() empties.
		applyFriendDao = new ApplyFriendDao(applyFriendDaoConfig, this);
		articleCommentNotifyDao = new ArticleCommentNotifyDao(articleCommentNotifyDaoConfig, this);
		clubForbiddenDao = new ClubForbiddenDao(clubForbiddenDaoConfig, this);
		commentCacheDao = new CommentCacheDao(commentCacheDaoConfig, this);
		contactDao = new ContactDao(contactDaoConfig, this);
		cycHistoryInfoDao = new CycHistoryInfoDao(cycHistoryInfoDaoConfig, this);
		cycRecordInfoDao = new CycRecordInfoDao(cycRecordInfoDaoConfig, this);
		dbAudioInfoDao = new DbAudioInfoDao(dbAudioInfoDaoConfig, this);
		dbNotifyBeanDao = new DbNotifyBeanDao(dbNotifyBeanDaoConfig, this);
		dbTripPathDao = new DbTripPathDao(dbTripPathDaoConfig, this);
		feedNotifyBeanDao = new FeedNotifyBeanDao(feedNotifyBeanDaoConfig, this);
		groupChatListItemDao = new GroupChatListItemDao(groupChatListItemDaoConfig, this);
		historyAccountDao = new HistoryAccountDao(historyAccountDaoConfig, this);
		localArticleDao = new LocalArticleDao(localArticleDaoConfig, this);
		localArticleBannerDao = new LocalArticleBannerDao(localArticleBannerDaoConfig, this);
		localAvatarDao = new LocalAvatarDao(localAvatarDaoConfig, this);
		localClubDao = new LocalClubDao(localClubDaoConfig, this);
		localClubMemberDao = new LocalClubMemberDao(localClubMemberDaoConfig, this);
		localCollectDao = new LocalCollectDao(localCollectDaoConfig, this);
		localFeedDao = new LocalFeedDao(localFeedDaoConfig, this);
		localGroupChatInfoDao = new LocalGroupChatInfoDao(localGroupChatInfoDaoConfig, this);
		localMessageObjDao = new LocalMessageObjDao(localMessageObjDaoConfig, this);
		messageConversationDao = new MessageConversationDao(messageConversationDaoConfig, this);
		noteDraftDao = new NoteDraftDao(noteDraftDaoConfig, this);
		pathMarksDao = new PathMarksDao(pathMarksDaoConfig, this);
		phoneContactDao = new PhoneContactDao(phoneContactDaoConfig, this);
		// Each DAO gets this session as its second argument, the same object that registers it
		// below.
		serverUrlLocalPathRelationshipDao = new ServerUrlLocalPathRelationshipDao(serverUrlLocalPathRelationshipDaoConfig, this);

		// registerDao ties the entity class to its DAO. Session-level calls such as insert(entity)
		// or load(Class, key) look the DAO up by class, and a class missing here makes those calls
		// throw a DaoException.
		registerDao(ApplyFriend.class, applyFriendDao);
		registerDao(ArticleCommentNotify.class, articleCommentNotifyDao);
		registerDao(ClubForbidden.class, clubForbiddenDao);
		registerDao(CommentCache.class, commentCacheDao);
		registerDao(Contact.class, contactDao);
		registerDao(CycHistoryInfo.class, cycHistoryInfoDao);
		registerDao(CycRecordInfo.class, cycRecordInfoDao);
		registerDao(DbAudioInfo.class, dbAudioInfoDao);
		registerDao(DbNotifyBean.class, dbNotifyBeanDao);
		registerDao(DbTripPath.class, dbTripPathDao);
		registerDao(FeedNotifyBean.class, feedNotifyBeanDao);
		registerDao(GroupChatListItem.class, groupChatListItemDao);
		registerDao(HistoryAccount.class, historyAccountDao);
		registerDao(LocalArticle.class, localArticleDao);
		registerDao(LocalArticleBanner.class, localArticleBannerDao);
		registerDao(LocalAvatar.class, localAvatarDao);
		registerDao(LocalClub.class, localClubDao);
		registerDao(LocalClubMember.class, localClubMemberDao);
		registerDao(LocalCollect.class, localCollectDao);
		registerDao(LocalFeed.class, localFeedDao);
		registerDao(LocalGroupChatInfo.class, localGroupChatInfoDao);
		registerDao(LocalMessageObj.class, localMessageObjDao);
		registerDao(MessageConversation.class, messageConversationDao);
		registerDao(NoteDraft.class, noteDraftDao);
		registerDao(PathMarks.class, pathMarksDao);
		registerDao(PhoneContact.class, phoneContactDao);
		registerDao(ServerUrlLocalPathRelationship.class, serverUrlLocalPathRelationshipDao);
	}

	/**
	 * Empties every DAO's identity scope, so the next queries read fresh entities from the database.
	 */
	public void clear() {
		// Entity objects that callers already hold are not touched. After clearing, the next load
		// of the same row builds a new object, so two objects can exist for one row.
		applyFriendDaoConfig.getIdentityScope().clear();
		articleCommentNotifyDaoConfig.getIdentityScope().clear();
		clubForbiddenDaoConfig.getIdentityScope().clear();
		commentCacheDaoConfig.getIdentityScope().clear();
		contactDaoConfig.getIdentityScope().clear();
		cycHistoryInfoDaoConfig.getIdentityScope().clear();
		cycRecordInfoDaoConfig.getIdentityScope().clear();
		dbAudioInfoDaoConfig.getIdentityScope().clear();
		dbNotifyBeanDaoConfig.getIdentityScope().clear();
		dbTripPathDaoConfig.getIdentityScope().clear();
		feedNotifyBeanDaoConfig.getIdentityScope().clear();
		groupChatListItemDaoConfig.getIdentityScope().clear();
		historyAccountDaoConfig.getIdentityScope().clear();
		localArticleDaoConfig.getIdentityScope().clear();
		localArticleBannerDaoConfig.getIdentityScope().clear();
		localAvatarDaoConfig.getIdentityScope().clear();
		localClubDaoConfig.getIdentityScope().clear();
		localClubMemberDaoConfig.getIdentityScope().clear();
		localCollectDaoConfig.getIdentityScope().clear();
		localFeedDaoConfig.getIdentityScope().clear();
		localGroupChatInfoDaoConfig.getIdentityScope().clear();
		localMessageObjDaoConfig.getIdentityScope().clear();
		messageConversationDaoConfig.getIdentityScope().clear();
		noteDraftDaoConfig.getIdentityScope().clear();
		pathMarksDaoConfig.getIdentityScope().clear();
		phoneContactDaoConfig.getIdentityScope().clear();
		// The scopes are independent, so the order of these calls does not matter; each one
		// empties only its own DAO's cache.
		serverUrlLocalPathRelationshipDaoConfig.getIdentityScope().clear();
	}

	/**
	 * Every getter below returns the DAO built in the constructor. Its cached entities belong to
	 * this session's scope, not to other sessions.
	 */
	public ApplyFriendDao getApplyFriendDao() {
		return applyFriendDao;
	}

	public ArticleCommentNotifyDao getArticleCommentNotifyDao() {
		return articleCommentNotifyDao;
	}

	public ClubForbiddenDao getClubForbiddenDao() {
		return clubForbiddenDao;
	}

	public CommentCacheDao getCommentCacheDao() {
		return commentCacheDao;
	}

	public ContactDao getContactDao() {
		return contactDao;
	}

	public CycHistoryInfoDao getCycHistoryInfoDao() {
		return cycHistoryInfoDao;
	}

	public CycRecordInfoDao getCycRecordInfoDao() {
		return cycRecordInfoDao;
	}

	public DbAudioInfoDao getDbAudioInfoDao() {
		return dbAudioInfoDao;
	}

	public DbNotifyBeanDao getDbNotifyBeanDao() {
		return dbNotifyBeanDao;
	}

	public DbTripPathDao getDbTripPathDao() {
		return dbTripPathDao;
	}

	public FeedNotifyBeanDao getFeedNotifyBeanDao() {
		return feedNotifyBeanDao;
	}

	public GroupChatListItemDao getGroupChatListItemDao() {
		return groupChatListItemDao;
	}

	public HistoryAccountDao getHistoryAccountDao() {
		return historyAccountDao;
	}

	public LocalArticleDao getLocalArticleDao() {
		return localArticleDao;
	}

	public LocalArticleBannerDao getLocalArticleBannerDao() {
		return localArticleBannerDao;
	}

	public LocalAvatarDao getLocalAvatarDao() {
		return localAvatarDao;
	}

	public LocalClubDao getLocalClubDao() {
		return localClubDao;
	}

	public LocalClubMemberDao getLocalClubMemberDao() {
		return localClubMemberDao;
	}

	public LocalCollectDao getLocalCollectDao() {
		return localCollectDao;
	}

	public LocalFeedDao getLocalFeedDao() {
		return localFeedDao;
	}

	public LocalGroupChatInfoDao getLocalGroupChatInfoDao() {
		return localGroupChatInfoDao;
	}

	public LocalMessageObjDao getLocalMessageObjDao() {
		return localMessageObjDao;
	}

	public MessageConversationDao getMessageConversationDao() {
		return messageConversationDao;
	}

	public NoteDraftDao getNoteDraftDao() {
		return noteDraftDao;
	}

	public PathMarksDao getPathMarksDao() {
		return pathMarksDao;
	}

	public PhoneContactDao getPhoneContactDao() {
		return phoneContactDao;
	}

	/**
	 * Hands out the DAO defined in ServerUrlLocalPathRelationshipDao, bound to this session and
	 * its scope.
	 */
	public ServerUrlLocalPathRelationshipDao getServerUrlLocalPathRelationshipDao() {
		return serverUrlLocalPathRelationshipDao;
	}
}
