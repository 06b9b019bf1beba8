/*
 * Empty type whose instances SignalDecoder holds as its trigger array.
 */
package com.bbpos.bbdevice;

class Trigger {
}
