package com.bbpos.bbdevice;

/**
 * A CAPK as the session and its listener pass it.
 */
class CapkData extends CAPK {
}
