package com.zalnolix.sdk.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra headers that CustomerHttpClient sends with every request.
 */
public class CustomerHttpParams {

    /**
     * This map is shared and can be changed by anyone. Each request reads its own copy when it
     * starts.
     */
    public static Map<String, String> headerMap = new HashMap<String, String>();
}
