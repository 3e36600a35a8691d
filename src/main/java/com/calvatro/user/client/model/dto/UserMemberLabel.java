/*
 * Groups a user's member labels both as a list and as a map keyed by string, on top of CacheInfo;
 * the two collections are set independently, so nothing keeps them in step.
 */
package com.calvatro.user.client.model.dto;

import java.util.List;
import java.util.Map;

public class UserMemberLabel extends CacheInfo{

    List<MemberLabelInfo> userChannels;

    Map<String,MemberLabelInfo> memberRefs;

    public List<MemberLabelInfo> getUserChannels() {
        return userChannels;
    }

    public void setUserChannels(List<MemberLabelInfo> userChannels) {
        this.userChannels = userChannels;
    }

    public Map<String, MemberLabelInfo> getMemberRefs() {
        return memberRefs;
    }

    public void setMemberRefs(Map<String, MemberLabelInfo> memberRefs) {
        this.memberRefs = memberRefs;
    }
}
