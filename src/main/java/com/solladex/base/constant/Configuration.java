/*
 * Fixed connection constants. BASE_URL is the server root that CommonMethods uses whenever no
 * "api_url" is saved; APP_SECRET is kept as an int array.
 */
package com.solladex.base.constant;

/**
 * 服务器地址与密钥
 */
public class Configuration {
    public static final String BASE_URL = "http://app.example/";

    /**
     * Encoded secret; only BUtil.converIntsToString could turn it back into text.
     */
    public static final int[] APP_SECRET = {
            0x3a71, 0x52c4, 0x1e09, 0x6b3d, 0x0f92, 0x47e6, 0x2d58, 0x7130,
            0x19af, 0x5e27, 0x33c1, 0x68d4, 0x0a7b, 0x4f16, 0x26e9, 0x7c02
    };
}
