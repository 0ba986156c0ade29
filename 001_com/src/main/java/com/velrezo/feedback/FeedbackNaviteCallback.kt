/*
 * Declares a marker interface that has no members.
 */
package com.velrezo.feedback

interface FeedbackNaviteCallback
