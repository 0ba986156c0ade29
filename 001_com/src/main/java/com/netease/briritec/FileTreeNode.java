/*
 * Holds one entry of a file tree (an optional MediaFile, an optional FileParent chain, a list of
 * child nodes and a selection flag) and moves the whole subtree through an Android Parcel.
 * writeToParcel writes the media file, a flagged parent chain, the child count followed by each
 * child recursively, and then the selected int. FileTreeNodeCreator reads the same fields back in
 * that order, so both must change together. equals and hashCode include the children list, so
 * comparing or hashing a node walks its entire subtree.
 */
package com.netease.briritec;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class FileTreeNode implements Parcelable{

    public MediaFile mediaFile;
    public FileParent parent;
    /**
     * Final and checked non-null in the main constructor, which stores the caller's list itself,
     * so later changes the caller makes to that list show up in this node.
     */
    public final ArrayList<FileTreeNode> children;
    public boolean selected;
    public static final Parcelable.Creator<FileTreeNode> CREATOR = new FileTreeNode.FileTreeNodeCreator();

    public FileTreeNode(MediaFile mediaFile, FileParent parent, ArrayList<FileTreeNode> children, boolean selected) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(children, "children");
        this.mediaFile = mediaFile;
        this.parent = parent;
        this.children = children;
        this.selected = selected;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if(this != other) {
            if(other instanceof FileTreeNode) {
                FileTreeNode otherNode = (FileTreeNode)other;
                if(kotlin.jvm.internal.Intrinsics.areEqual(this.mediaFile, otherNode.mediaFile) && kotlin.jvm.internal.Intrinsics.areEqual(this.parent, otherNode.parent) && kotlin.jvm.internal.Intrinsics.areEqual(this.children, otherNode.children) && this.selected == otherNode.selected) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int childrenHash = 0;
        MediaFile file = this.mediaFile;
        int hash;
        if(file == null) {
            hash = 0;
        } else {
            hash = file.hashCode();
        }

        FileParent parentNode = this.parent;
        int combined;
        if(parentNode == null) {
            combined = 0;
        } else {
            combined = parentNode.hashCode();
        }

        // With mediaFile hash h and parent hash p this yields (p + 31h) * 31. For a default node h
        // = p = 0, the empty child list hashes to 1, and selected false gives (1 + 0) * 31 + 1237
        // = 1268.
        combined = (combined + hash * 31) * 31;
        ArrayList<FileTreeNode> childList = this.children;
        childrenHash = childList.hashCode();

        if(this.selected) {
            hash = 1231;
        } else {
            hash = 1237;
        }

        return (childrenHash + combined) * 31 + hash;
    }

    @Override
    public final String toString() {
        return "FileTreeNode(mediaFile=" + this.mediaFile + ", parent=" + this.parent + ", children=" + this.children + ", selected=" + this.selected + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "out");
        // writeParcelable records the class of mediaFile along with its data, and a null mediaFile
        // is written as a null marker that readParcelable turns back into null.
        parcel.writeParcelable(this.mediaFile, i);
        FileParent parentNode = this.parent;
        if(parentNode == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parentNode.writeToParcel(parcel, i);
        }

        ArrayList<FileTreeNode> childList = this.children;
        // Children carry no presence marker, only this leading count, and each writes its fields
        // inline, so the reader must loop exactly that many times to stay aligned.
        parcel.writeInt(childList.size());
        for(FileTreeNode child : childList) {
            child.writeToParcel(parcel, i);
        }

        int selectedFlag = this.selected ? 1 : 0;
        parcel.writeInt(selectedFlag);
    }

    // Each set bit in flag replaces the matching argument with its default value.
    public FileTreeNode(MediaFile mediaFile, boolean selected, int flag) {
        // The parent is always null here, whatever the flag holds. The child list is always a
        // fresh empty list.
        this((flag & 1) != 0 ? null : mediaFile, null, new ArrayList(), (flag & 8) != 0 ? false : selected);
    }

    public FileTreeNode() {
        // 15 sets both bit 1 and bit 8, so the media file is null and selected is false.
        this((MediaFile) null, false, 15);
    }

    public static final class FileTreeNodeCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            MediaFile file = (MediaFile)parcel.readParcelable(FileTreeNode.class.getClassLoader());
            FileParent parent = null;
            if(parcel.readInt() != 0) {
                parent = FileParent.CREATOR.createFromParcel(parcel);
            }
            int size = parcel.readInt();
            // The count sizes the list up front; a negative count would make the ArrayList
            // constructor throw IllegalArgumentException.
            ArrayList<FileTreeNode> l = new ArrayList<>(size);

            for(int index = 0; index != size; ++index) {
                l.add(FileTreeNode.CREATOR.createFromParcel(parcel));
            }

            // The selected flag is read last because writeToParcel writes it after all children.
            return new FileTreeNode(file, parent, l, parcel.readInt() != 0);
        }

        @Override
        public final Object[] newArray(int i) {
            return new FileTreeNode[i];
        }
    }
}
