package com.ps.common.components.internal
