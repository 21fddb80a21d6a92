/*
 * Reads a package name, url, version code and version name as strings, and the size as a long,
 * from JSON. parseJson has no try block or null checks, so anything the inherited getters throw
 * reaches the caller.
 */
package com.zalnolix.sdk.vo;

import com.zalnolix.sdk.net.ParseBaseVo;

import org.json.JSONObject;

public class PlatformVo extends ParseBaseVo {
  public String packageName;
  public String url;
  public String versionCode;
  public String versionName;
  public long size;

  public void parseJson(JSONObject obj) {
    packageName = getString(obj, "packageName");
    url = getString(obj, "url");
    versionCode = getString(obj, "versionCode");
    versionName = getString(obj, "versionName");
    size = getLong(obj, "size");
  }
}
