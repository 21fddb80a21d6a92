/*
 * Turns a response body into a ResponseResultVO, with toObject building the payload.
 */
package com.zalnolix.sdk.net;

import org.json.JSONObject;

public interface IJsonParse
{
    Object toObject(JSONObject jObject,String url);
    ResponseResultVO parseJesonByUrl(String json,String url);

    
}
