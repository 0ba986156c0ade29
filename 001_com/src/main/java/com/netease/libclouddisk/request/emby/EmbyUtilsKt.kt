package com.netease.libclouddisk.request.emby
