package com.netease.briritec.logger
