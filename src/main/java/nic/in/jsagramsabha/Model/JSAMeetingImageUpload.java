/*
 * Holds the whole meeting report that gets uploaded. It is written only through setters and has no
 * getters, so it is read only by serializing its fields. Each field name becomes a JSON key, so
 * renaming a field renames the key the service receives. The int fields default to 0 and are
 * therefore always present in the output. The Strings and lists stay null, and so are absent,
 * until they are set.
 */
package nic.in.jsagramsabha.Model;

import java.util.List;

/**
 * The meeting report that saveForm fills and Gson turns into the upload's JSON: one key a field,
 * null fields left out.
 */
public class JSAMeetingImageUpload {
    private String imeiNumber;
    private String sarpanchName;
    private String uploadDate;
    private String meetingDate;
    private int noOfParticipants;
    /**
     * The name is the key the service reads; keep its spelling as it is.
     */
    private int noWomon;
    /**
     * Holds the photo entries themselves, not ids; "imageId" is only the key under which the list
     * is sent.
     */
    private List<JSAImageUpload> imageId;
    /**
     * Holds the answered discussion points, again under a key name that reads like an id.
     */
    private List<JSADiscussionModel> discussionPointId;
    private int stateCode;
    private int localBodyCode;
    private int createdBy;

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setSarpanchName(String sarpanchName) {
        this.sarpanchName = sarpanchName;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public void setMeetingDate(String meetingDate) {
        this.meetingDate = meetingDate;
    }

    public void setNoOfParticipants(int noOfParticipants) {
        this.noOfParticipants = noOfParticipants;
    }

    public void setNoWomon(int noWomon) {
        this.noWomon = noWomon;
    }

    public void setImageId(List<JSAImageUpload> imageId) {
        this.imageId = imageId;
    }

    public void setDiscussionPointId(List<JSADiscussionModel> discussionPointId) {
        this.discussionPointId = discussionPointId;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public void setLocalBodyCode(int localBodyCode) {
        this.localBodyCode = localBodyCode;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }
}
