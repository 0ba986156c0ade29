package com.netease.briritec.network.request
