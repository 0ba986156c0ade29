package com.mivano.databox.opensdk

/**
 * Marks a permission scope of the Aliyun Drive open API (see the scope package).
 */
interface AliyunpanScope
