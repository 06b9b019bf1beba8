package com.bbpos.bbdevice;

/**
 * A CAPK as the reader side reports it.
 */
class CapkRecord extends CAPK {
}
