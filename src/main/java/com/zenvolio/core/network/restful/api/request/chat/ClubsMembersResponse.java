/*
 * Reply type bound by ClubsMembersParam; holds one page of ClubMember entries, newest joined
 * first, and the setter stores the given list reference as it is.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

/**
 * A page of club members.
 */
public class ClubsMembersResponse extends AbstractResponse {
    private List<ClubMember> members;

    public List<ClubMember> getMembers() {
        return members;
    }

    public void setMembers(List<ClubMember> members) {
        this.members = members;
    }
}
