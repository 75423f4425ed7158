// Stand-in for the IM SDK's V2TIMGroupSearchParam class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.List;

/** Keywords (all must match) and which group fields to search; both fields by default. */
public class V2TIMGroupSearchParam {

    private List<String> keywordList;
    boolean searchGroupID = true;
    boolean searchGroupName = true;

    public List<String> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public void setSearchGroupID(boolean searchGroupID) {
        this.searchGroupID = searchGroupID;
    }

    public void setSearchGroupName(boolean searchGroupName) {
        this.searchGroupName = searchGroupName;
    }
}
