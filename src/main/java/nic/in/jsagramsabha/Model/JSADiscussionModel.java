package nic.in.jsagramsabha.Model;

/**
 * One discussion point of the upload: its category (1 to 5 in screen order), whether it was
 * discussed, and the remark when it was.
 */
public class JSADiscussionModel {
    private int categoryId;
    private boolean discussionHeld;
    private String remarks;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDiscussionHeld(boolean discussionHeld) {
        this.discussionHeld = discussionHeld;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
