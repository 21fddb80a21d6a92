/*
 * A serializable record of one file download: name, total and downloaded sizes, directory,
 * percent, running and memory flags, and a notification id.
 */
package com.zalnolix.sdk.vo;

import java.io.Serializable;

public class DownloadVo implements Serializable {

  private static final long serialVersionUID = -9056495156696352431L;
  public String fileName;
  public long fileSize;
  public long downloadSize;
  public String fileDirectory;
  public int percent;
  public boolean isRunning;
  public boolean isMemory;
  public int notifyId;

  public DownloadVo() {
    fileName = "";
    fileSize = 0L;
    downloadSize = 0L;
    percent = 0;
    isRunning = false;
  }
}
