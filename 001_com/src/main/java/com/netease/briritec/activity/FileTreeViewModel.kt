package com.netease.briritec.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.netease.briritec.model.SortConfig
import com.netease.briritec.source.FileTreeNode
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.Source

class FileTreeViewModel : ViewModel() {
    var isSelectMode = false
    /** The host's mode: "add", "edit", "manage" or "resource" (FileTreeActivity's action). */
    var action = ""
    var isAllSelected = false

    val sourceLiveData = MutableLiveData<Source>()
    val mediaFileLiveData = MutableLiveData<MediaFile>()
    val fileTreeNodeLiveData = MutableLiveData<FileTreeNode>()
    val positionLiveData = MutableLiveData<Int>()
    var currentPath = ""
    var rootPath = ""
    val nodesLiveData = MutableLiveData<ArrayList<FileTreeNode>>()
    /**
     * HashSet, so each file counts once. Membership depends on MediaFile's equals and hashCode.
     */
    var selectedFiles = HashSet<MediaFile>()
    /**
     * Separate set from selectedFiles, kept alongside it as a saved copy.
     */
    var savedSelectedFiles = HashSet<MediaFile>()

    val sortConfigLiveData = MutableLiveData<SortConfig>()

    /** The add-failure and connect events of the file listing are each sent once per view model. */
    var addFailLogged = false
    var connectLogged = false
}
