/*
 * A singleton whose every entry point creates a fresh dialog, so no dialog state carries over
 * between calls. shareCard, dispatch and showWithFlags lead to the two share overloads, and
 * collect and cancelCollect lead to the favorite methods. dialogClass is static and global, so
 * setting it affects every later call from any screen.
 */
package com.zenvolio.core.card.share;

import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.bean.CommonCard;

/**
 * Where screens share, forward and favourite a card: each call works through a new share dialog
 * of the class the app registers (setDialogClass; CardShareDialog itself until then).
 */
public class CardDispatcher {

    private static final CardDispatcher INSTANCE = new CardDispatcher();
    /**
     * Read on every call, so a class set later applies from the next call on.
     */
    private static Class<? extends CardShareDialog> dialogClass = CardShareDialog.class;

    public static CardDispatcher getInstance() {
        return INSTANCE;
    }

    public static void setDialogClass(Class<? extends CardShareDialog> dialogClass) {
        CardDispatcher.dialogClass = dialogClass;
    }

    /**
     * newInstance needs an accessible no-argument constructor. If the class lacks one or cannot be
     * reached, the plain CardShareDialog is used instead. An exception thrown inside the
     * constructor itself is not caught here.
     */
    private CardShareDialog newDialog() {
        try {
            return dialogClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return new CardShareDialog();
        }
    }

    /** Opens the share dialog of the card. */
    public void share(BaseActivity activity, CommonCard card) {
        newDialog().show(activity, card);
    }

    /** Opens the share dialog, without the card actions or without favorite as asked. */
    public void share(BaseActivity activity, CommonCard card, boolean hideActions, boolean hideFavorite) {
        newDialog().showWithFlags(activity, card, hideActions, hideFavorite);
    }

    public void shareCard(BaseActivity activity, CommonCard card) {
        share(activity, card);
    }

    public void dispatch(BaseActivity activity, CommonCard card) {
        share(activity, card);
    }

    public void showWithFlags(BaseActivity activity, CommonCard card, boolean hideActions, boolean hideFavorite) {
        share(activity, card, hideActions, hideFavorite);
    }

    /** Adds the card to the user's favorites; callback runs once it is added. */
    public void addToFavorites(CommonCard card, BaseActivity activity, CardShareDialog.Callback callback) {
        newDialog().addToFavorites(card, activity, callback);
    }

    public void removeFromFavorites(CommonCard card, BaseActivity activity, CardShareDialog.Callback callback) {
        // Mirrors addToFavorites on a fresh dialog, and the callback is passed straight through.
        newDialog().removeFromFavorites(card, activity, callback);
    }

    public void collect(CommonCard card, BaseActivity activity, CardShareDialog.Callback callback) {
        addToFavorites(card, activity, callback);
    }

    public void cancelCollect(CommonCard card, BaseActivity activity, CardShareDialog.Callback callback) {
        removeFromFavorites(card, activity, callback);
    }
}
