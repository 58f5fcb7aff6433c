/*
 * Pairs one VoteDetails_shareList_x in voteVo with a list of VoteDetails_shareList_x_commentList
 * entries in optionList. Both are public and null until set.
 */
package com.tw.welrolor;

import java.util.List;

public class VoteDetails_info_list {
        public VoteDetails_shareList_x voteVo;
        public List<VoteDetails_shareList_x_commentList> optionList;

    public VoteDetails_shareList_x getVoteVo() {
        return voteVo;
    }

    public void setVoteVo(VoteDetails_shareList_x voteVo) {
        this.voteVo = voteVo;
    }


    public List<VoteDetails_shareList_x_commentList> getOptionList() {
        return optionList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getOptionList.
     */
    public void setOptionList(List<VoteDetails_shareList_x_commentList> optionList) {
        this.optionList = optionList;
    }
}
