/*
 * Maps a server URL to the local file it was saved to, and checks that mapping before handing out
 * the path. setupServerUrlLocalPathRelationship records the URL, the path and the file's byte
 * length. getLocalPathByServerUrl returns the path only while a regular file still exists there
 * with that same length. Otherwise it drops the mapping through
 * deleteServerUrlLocalPathRelationship and returns null. The do-while(false) blocks serve as early
 * exits through break.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ServerUrlLocalPathRelationship;
import com.zenvolio.core.database.dao.ServerUrlLocalPathRelationshipDao;
import com.zenvolio.core.log.LogUtil;

import java.io.File;

public class CommonHandler {
    /**
     * 根据服务器URL获得本地文件路径
     *
     * @return null=没有，失败，或者文件被修改过
     */
    public static String getLocalPathByServerUrl(String serverUrl) {
        // Every route that does not reach the early return below leaves this null.
        String localPath = null;
        // 判断
        do {
            if (TextUtils.isEmpty(serverUrl)) {
                break;
            }
            // Only strings starting with http are looked up, which also takes in https; anything
            // else returns null without touching the database.
            if (!serverUrl.startsWith("http")) {
                break;
            }
            // 读取本地数据库
            ServerUrlLocalPathRelationship relationship = null;
            try {
                long begin = System.currentTimeMillis();
                relationship = BaseApplication.getUserDaoSession().getServerUrlLocalPathRelationshipDao()
                        .queryBuilder()
                        .where(ServerUrlLocalPathRelationshipDao.Properties.ServerUrl.eq(serverUrl))
                        .limit(1).unique();
                LogUtil.debug("CommonHandler", "getLocalPathByServerUrl() cost time " +
                        (System.currentTimeMillis() - begin) +
                        ", url=" + serverUrl
                );
            } catch (Exception ex) {
                LogUtil.debug("CommonHandler", "getLocalPathByServerUrl() Exception=" +
                        ex.getMessage());
                ex.printStackTrace();
            }
            // Also covers a failed query, since relationship stays null when the query threw.
            if (relationship == null) {
                LogUtil.debug("CommonHandler", "getLocalPathByServerUrl() relationship == null");
                break;
            }
            // 读取本地地址
            localPath = relationship.getLocalPath();
            long fileLength = relationship.getFileLength();
            // 判断本地地址是否存在
            boolean needsToBeDeleted = false;
            do {
                // A stored row with no path returns null but is not deleted, because
                // needsToBeDeleted is still false here.
                if (localPath == null) {
                    LogUtil.debug("CommonHandler", "getLocalPathByServerUrl() localPath == null");
                    break;
                }
                File localFile = new File(localPath);
                // A missing file or a directory at that path counts as gone, and the mapping is
                // dropped.
                if (!(localFile.exists() && !localFile.isDirectory())) {
                    LogUtil.debug("CommonHandler", "getLocalPathByServerUrl() \u672c\u5730\u6587\u4ef6\u4e0d\u5b58\u5728");
                    needsToBeDeleted = true;
                    break;
                }
                // 判断本地文件是否被修改
                if (localFile.length() == fileLength) {
                    LogUtil.debug("CommonHandler", "getLocalPathByServerUrl()" +
                            " url=" + serverUrl +
                            ", localPath=" + localPath);
                    return localPath;
                }
                LogUtil.debug("CommonHandler", "getLocalPathByServerUrl() \u672c\u5730\u6587\u4ef6\u5df2\u88ab\u4fee\u6539");
                needsToBeDeleted = true;
            } while (false);
            // 删除
            if (needsToBeDeleted) {
                deleteServerUrlLocalPathRelationship(serverUrl);
            }
            // Cleared so that a dropped or unusable mapping yields null rather than the stale
            // path.
            localPath = null;
        } while (false);
        return localPath;
    }

    /**
     * 建立服务器URL和本地文件关系
     */
    public static void setupServerUrlLocalPathRelationship(String serverUrl,
                                                            String localPath) {
        // A null localPath throws from the File constructor because this runs outside any try; a
        // path that is not an existing regular file records nothing.
        long begin = System.currentTimeMillis();
        File localFile = new File(localPath);
        if (!(localFile.exists() && !localFile.isDirectory())) {
            LogUtil.debug("CommonHandler", "setupServerUrlLocalPathRelationship() \u672c\u5730\u6587\u4ef6\u4e0d\u5b58\u5728");
            return;
        }
        // 建立关系
        ServerUrlLocalPathRelationship relationship = new ServerUrlLocalPathRelationship();
        relationship.setServerUrl(serverUrl);
        relationship.setLocalPath(localPath);
        // This recorded length is what getLocalPathByServerUrl later compares against.
        relationship.setFileLength(localFile.length());
        // 保存
        try {
            BaseApplication.getUserDaoSession().getServerUrlLocalPathRelationshipDao().insertOrReplace(relationship);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.debug("CommonHandler", "setupServerUrlLocalPathRelationship() cost time " +
                (System.currentTimeMillis() - begin) +
                ", serverUrl=" + serverUrl +
                ", localPath=" + localPath
        );
    }

    /**
     * 删除服务器URL和本地文件关系
     */
    public static void deleteServerUrlLocalPathRelationship(String serverUrl) {
        // Only null is refused here; an empty string still goes on to the delete.
        if (serverUrl == null) {
            LogUtil.debug("CommonHandler", "deleteServerUrlLocalPathRelationship() url == null");
            return;
        }
        // 删除
        try {
            BaseApplication.getUserDaoSession().getServerUrlLocalPathRelationshipDao().queryBuilder()
                    .where(ServerUrlLocalPathRelationshipDao.Properties.ServerUrl.eq(serverUrl)).limit(1)
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtil.debug("CommonHandler",
                    "deleteServerUrlLocalPathRelationship() delete succeed, url=" + serverUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.debug("CommonHandler",
                    "deleteServerUrlLocalPathRelationship() delete failed");
        }
    }
}
