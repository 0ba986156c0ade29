/*
 * Declares an empty interface with no members in the network package.
 */
package com.ps.framework.network

interface NetworkInterface
