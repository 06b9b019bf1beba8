/*
 * Translates a numeric error code into one of the BBDeviceController.SPoCError categories through
 * a single stateless lookup. The codes fall into numbered bands (0 to 6, then 2000s through
 * 3100s), and most bands map wholly or mostly to one category, such as 2100s to network or server
 * errors, 2200s to attestation, 2300s and 2400s to setup and 2600s through 3000s to secure
 * channel. A code that no case lists, including gaps inside a band, negative values and anything
 * past 3101, yields UNKNOWN. Nothing is cached or shared, so calls are independent and may come
 * from any thread.
 */
package com.bbpos.bbdevice;

/**
 * Holds no fields; its one static method does all the work, so no instance is needed to use it.
 */
final class SPoCErrorMapper {
    /**
     * Picks the category by an exact match on errorCode, with no range checks, so neighbouring
     * codes can map differently. For example, fromCode(2105) hits the 2105 case and returns
     * SERVER_COMM_ERROR, while fromCode(2218) has no case and falls to default, returning UNKNOWN.
     * The result is never null.
     */
    static BBDeviceController.SPoCError fromCode(int errorCode) {
        // This starting value is overwritten on every path, default included, so it only matters
        // if a case is added that assigns nothing.
        BBDeviceController.SPoCError result = BBDeviceController.SPoCError.UNKNOWN;
        switch (errorCode) {
            // Codes 0 and 2 are listed explicitly but give the same UNKNOWN that default would, so
            // removing these cases would not change the result.
            case 0:
                result = BBDeviceController.SPoCError.UNKNOWN;
                break;
            // Code 1 is the only code in the low band that maps to REQUIRED_SDK_UPDATE.
            case 1:
                result = BBDeviceController.SPoCError.REQUIRED_SDK_UPDATE;
                break;
            case 2:
                result = BBDeviceController.SPoCError.UNKNOWN;
                break;
            // Codes 3 to 6 each map to a distinct category. The low band has no other codes, so 7
            // and above up to 1999 go to default.
            case 3:
                result = BBDeviceController.SPoCError.SCRP_DEVICE_TAMPERED;
                break;
            case 4:
                result = BBDeviceController.SPoCError.REQUIRED_FIRMWARE_UPDATE;
                break;
            case 5:
                result = BBDeviceController.SPoCError.SCRP_DEVICE_AND_APP_PAIR_NOT_MATCH;
                break;
            case 6:
                result = BBDeviceController.SPoCError.APP_DECOMMISSIONED;
                break;
            // Code 2000 shares PINPAD_LOST_FOCUS with code 2500, so either code yields the same
            // category.
            case 2000:
                result = BBDeviceController.SPoCError.PINPAD_LOST_FOCUS;
                break;
            // 2001 and 2002 are explicit UNKNOWN entries, equivalent to leaving them out.
            case 2001:
                result = BBDeviceController.SPoCError.UNKNOWN;
                break;
            case 2002:
                result = BBDeviceController.SPoCError.UNKNOWN;
                break;
            // 2100 and 2101 are the only codes mapped to NO_NETWORK_CONNECTION.
            case 2100:
                result = BBDeviceController.SPoCError.NO_NETWORK_CONNECTION;
                break;
            case 2101:
                result = BBDeviceController.SPoCError.NO_NETWORK_CONNECTION;
                break;
            // 2102 through 2108 form one contiguous run mapped to SERVER_COMM_ERROR. 2109 and
            // above in this band are not listed and give UNKNOWN.
            case 2102:
                result = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
                break;
            case 2103:
                result = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
                break;
            case 2104:
                result = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
                break;
            case 2105:
                result = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
                break;
            case 2106:
                result = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
                break;
            case 2107:
                result = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
                break;
            case 2108:
                result = BBDeviceController.SPoCError.SERVER_COMM_ERROR;
                break;
            // 2200 through 2217 form an unbroken run, all mapped to ATTESTATION_FAILED. 2218 and
            // 2219 have no case, so they return UNKNOWN rather than an attestation error.
            case 2200:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2201:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2202:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2203:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2204:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2205:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2206:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2207:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2208:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2209:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2210:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2211:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2212:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2213:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2214:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2215:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2216:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2217:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            // From 2220 to 2228, two codes map elsewhere: 2224 maps to COTS_DEVICE_NOT_SUPPORTED
            // and 2225 maps to DEBUG_MODE_IS_ENABLED. The other codes in that run map to
            // ATTESTATION_FAILED.
            case 2220:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2221:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2222:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2223:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2224:
                result = BBDeviceController.SPoCError.COTS_DEVICE_NOT_SUPPORTED;
                break;
            case 2225:
                // 2225 is one of five codes mapped to DEBUG_MODE_IS_ENABLED. The others are 2242,
                // 2244, 2245 and 2246.
                result = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
                break;
            case 2226:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2227:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2228:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            // 2229 through 2239 are absent and give UNKNOWN. Within 2240 to 2250, 2242 and 2244 to
            // 2246 map to debug mode, and 2248 and 2249 map to unsupported device. The remaining
            // codes in that range map to attestation failure.
            case 2240:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2241:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2242:
                result = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
                break;
            case 2243:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2244:
                result = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
                break;
            case 2245:
                result = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
                break;
            case 2246:
                result = BBDeviceController.SPoCError.DEBUG_MODE_IS_ENABLED;
                break;
            case 2247:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            case 2248:
                // 2248 and 2249 join 2224 as the only codes mapped to COTS_DEVICE_NOT_SUPPORTED.
                result = BBDeviceController.SPoCError.COTS_DEVICE_NOT_SUPPORTED;
                break;
            case 2249:
                result = BBDeviceController.SPoCError.COTS_DEVICE_NOT_SUPPORTED;
                break;
            case 2250:
                // 2250 is the highest code in the 2200s band. Anything from 2251 to 2299 goes to
                // default.
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            // 2300 maps to SETUP_ERROR, but 2301 has no case and returns UNKNOWN. The run resumes
            // at 2302.
            case 2300:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            // 2302 through 2313 are contiguous SETUP_ERROR codes.
            case 2302:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2303:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2304:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2305:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2306:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2307:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2308:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2309:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2310:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2311:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2312:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2313:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            // 2400 through 2409 all map to SETUP_ERROR, the same category as the 2300s and the
            // 3100s.
            case 2400:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2401:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2402:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2403:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2404:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2405:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2406:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2407:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2408:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 2409:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            // 2500 is the only 2500s code handled. It repeats the PINPAD_LOST_FOCUS result of
            // 2000.
            case 2500:
                result = BBDeviceController.SPoCError.PINPAD_LOST_FOCUS;
                break;
            // 2600 to 2602 map to SECURE_CHANNEL_ERROR.
            case 2600:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2601:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2602:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            // 2603 is the one code in the 2600s that maps to ATTESTATION_FAILED instead of a
            // secure channel error.
            case 2603:
                result = BBDeviceController.SPoCError.ATTESTATION_FAILED;
                break;
            // 2700 through 2704 are contiguous SECURE_CHANNEL_ERROR codes.
            case 2700:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2701:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2702:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2703:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2704:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            // The 2800s run starts at 2801. 2800 itself is not listed and yields UNKNOWN, while
            // 2801 through 2808 map to SECURE_CHANNEL_ERROR.
            case 2801:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2802:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2803:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2804:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2805:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2806:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2807:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 2808:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            // 2900 is listed explicitly as UNKNOWN, which matches what default would return for
            // it.
            case 2900:
                result = BBDeviceController.SPoCError.UNKNOWN;
                break;
            // 3000 through 3010 form the last and longest SECURE_CHANNEL_ERROR run.
            case 3000:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 3001:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 3002:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 3003:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 3004:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 3005:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 3006:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 3007:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 3008:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 3009:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            case 3010:
                result = BBDeviceController.SPoCError.SECURE_CHANNEL_ERROR;
                break;
            // 3100 and 3101 are the highest codes handled and map to SETUP_ERROR. Every larger
            // code goes to default.
            case 3100:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            case 3101:
                result = BBDeviceController.SPoCError.SETUP_ERROR;
                break;
            // Catches every code not matched above, including negatives and in-band gaps such as
            // 2218, 2301 and 2800, and reports them as UNKNOWN.
            default:
                result = BBDeviceController.SPoCError.UNKNOWN;
                break;
        }
        // Every branch assigns an enum constant before breaking, so the value returned here is
        // always a non-null SPoCError.
        return result;
    }
}
