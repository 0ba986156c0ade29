package com.netease.gpdd.fcount.util
