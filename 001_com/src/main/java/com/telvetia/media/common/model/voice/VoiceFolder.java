/*
 * Holds a folder's id, name and picture string, which the constructor sets together and each
 * setter can replace on its own. toString prints all three inside single quotes.
 */
package com.telvetia.media.common.model.voice;

public class VoiceFolder {
    private String folderId;
    private String folderName;
    private String folderPic;

    /**
     * Arguments are stored unchecked, so null values are kept and appear as 'null' in toString.
     */
    public VoiceFolder(String folderId, String folderName, String folderPic) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderPic = folderPic;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * Returns the string exactly as stored; no URL or path handling happens here.
     */
    public String getFolderPic() {
        return folderPic;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderPic(String folderPic) {
        this.folderPic = folderPic;
    }

    @Override
    public String toString() {
        return "VoiceFolder{" +
                "folderId='" + folderId + '\'' +
                ", folderName='" + folderName + '\'' +
                ", folderPic='" + folderPic + '\'' +
                '}';
    }
}
