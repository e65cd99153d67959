/*
 * Top-level mutable string keys, each holding its own name as value.
 */
package com.calridex.audiochat.onevone.fragment

var KEY_ROOM_ID = "KEY_ROOM_ID"
var KEY_IS_FROM = "KEY_IS_FROM"
var KEY_START_TIME = "KEY_START_TIME"
