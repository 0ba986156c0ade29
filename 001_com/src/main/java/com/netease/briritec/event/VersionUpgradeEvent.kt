/*
 * Field-less class with no state or overrides.
 */
package com.netease.briritec.event

class VersionUpgradeEvent
