/*
 * Empty subclass of the adapter's data observer that adds no behaviour of its own.
 */
package com.netease.briritec.fragment

import com.netease.briritec.adapter.MediaFilesAdapter

class FileTreeDataObserver() : MediaFilesAdapter.AdapterDataObserver()
