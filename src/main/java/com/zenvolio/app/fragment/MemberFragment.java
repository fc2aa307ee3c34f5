package com.zenvolio.app.fragment;

/**
 * The profile page of a member of an interest other than 1000 (and not a shop interest): the same
 * page as ProfileFragment, with the same arguments ("roleId", "nickname", "wheat", "from"): the
 * header with counters and the relation buttons, and on one's own page the "me" menu of the
 * interest's profile configuration.
 */
public class MemberFragment extends ProfileFragment {
}
