package com.velrezo.feedback
