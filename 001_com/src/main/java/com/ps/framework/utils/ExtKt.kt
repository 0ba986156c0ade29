package com.ps.framework.utils
