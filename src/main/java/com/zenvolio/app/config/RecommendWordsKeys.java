/*
 * Builds a per-app cache key by appending the app id, so id 7 gives the fixed prefix followed by
 * 7.
 */
package com.zenvolio.app.config;

import com.zenvolio.core.config.BaseKeys;

public class RecommendWordsKeys extends BaseKeys {
    public static String cacheKey(long appId){
        String key="goods_last_recommend_words"+appId;
        return key;
    }
}
