package com.bbpos.bbdevice;

/**
 * A certification authority public key as the reader stores it; every field is a hex string.
 */
public class CAPK {
    public String location;
    public String rid;
    public String index;
    public String exponent;
    public String modulus;
    public String checksum;
    /**
     * Every field starts null. Nothing here checks lengths or hex format.
     */
    public String size;
}
