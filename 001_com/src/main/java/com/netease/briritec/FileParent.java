/*
 * Represents one link in a chain of ancestors, each with a selection flag, and carries the whole
 * chain through an Android Parcel. writeToParcel and FileParentCreator.createFromParcel walk the
 * chain recursively in the same order: a presence int for the parent, then the parent's own
 * fields, then this node's selected int. If one side changes without the other, reading breaks.
 * equals and hashCode also recurse up the chain, so two values match only when every ancestor
 * matches.
 */
package com.netease.briritec;

import android.os.Parcel;
import android.os.Parcelable;

public final class FileParent implements Parcelable {

    public static final class FileParentCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            FileParent parent = null;
            // A zero marker means the writer had no parent. Otherwise the parent's fields come
            // next and are read recursively before this node's own selected flag.
            if(parcel.readInt() != 0) {
                parent = FileParent.CREATOR.createFromParcel(parcel);
            }
            return new FileParent(parent, parcel.readInt() != 0);
        }

        @Override
        public final Object[] newArray(int i) {
            return new FileParent[i];
        }
    }
    public final FileParent parent;
    public final boolean selected;
    public static final Parcelable.Creator<FileParent> CREATOR = new FileParent.FileParentCreator();


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if(this != other) {
            if(other instanceof FileParent) {
                FileParent otherParent = (FileParent)other;
                if(kotlin.jvm.internal.Intrinsics.areEqual(this.parent, otherParent.parent) && this.selected == otherParent.selected) {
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
        int selectedHash = 0;
        FileParent parentNode = this.parent;
        int parentHash;
        if(parentNode == null) {
            parentHash = 0;
        } else {
            parentHash = parentNode.hashCode();
        }

        if(this.selected) {
            // 1231 and 1237 are the values Boolean.hashCode gives for true and false; for example
            // a root with selected true hashes to 0 * 31 + 1231 = 1231.
            selectedHash = 1231;
        } else {
            selectedHash = 1237;
        }

        return parentHash * 31 + selectedHash;
    }

    @Override
    public final String toString() {
        return "FileParent(parent=" + this.parent + ", selected=" + this.selected + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "out");
        FileParent parentNode = this.parent;
        if(parentNode == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // The parent writes its own marker, ancestors and flag here, so the selected int below
            // always lands after the full ancestor chain.
            parentNode.writeToParcel(parcel, i);
        }

        int selectedFlag = this.selected ? 1 : 0;
        parcel.writeInt(selectedFlag);
    }

    public FileParent(FileParent parent, boolean selected) {
        this.parent = parent;
        this.selected = selected;
    }

    public FileParent() {
        this((FileParent)null, false);
    }
}
