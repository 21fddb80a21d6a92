/*
 * Holds one user-center menu entry: its name, detail link and sort key as plain strings, plus two
 * icons. Setting either icon URL stores it and starts an asynchronous bitmap load whose callback
 * fills in the matching bitmap. Until that load completes, getNormalBitmap and getFocusBitmap
 * return null.
 */
package com.zalnolix.sdk.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zalnolix.sdk.utils.AsyncBitmapLoader;

import java.io.File;

public class UserCenterMenu {

    /**
     * Used only to build the bitmap loader.
     */
    private Context mcontext;

    private String menuName;
    private String menuIconNormalUrl;
    private String menuIconFocusUrl;
    private String detailsUrl;
    private String sort;

    private Bitmap normalBitmap;
    private Bitmap focusBitmap;

    public UserCenterMenu(Context context){
        mcontext=context;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuIconNormalUrl() {
        return menuIconNormalUrl;
    }

    public void setMenuIconNormalUrl(String menuIconNormalUrl) {
        this.menuIconNormalUrl = menuIconNormalUrl;
        getBitmapFromUrl(menuIconNormalUrl, new AsyncBitmapLoader.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                setNormalBitmap(imageBitmap);
            }
        });
    }

    public String getMenuIconFocusUrl() {
        return menuIconFocusUrl;
    }

    public void setMenuIconFocusUrl(String menuIconFocusUrl) {
        this.menuIconFocusUrl = menuIconFocusUrl;
        getBitmapFromUrl(menuIconFocusUrl, new AsyncBitmapLoader.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                setFocusBitmap(imageBitmap);
            }
        });
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public Bitmap getNormalBitmap() {
        return normalBitmap;
    }

    /**
     * Private so the bitmaps change only through the loader callbacks.
     */
    private void setNormalBitmap(Bitmap normalBitmap) {
        this.normalBitmap = normalBitmap;
    }

    public Bitmap getFocusBitmap() {
        return focusBitmap;
    }

    private void setFocusBitmap(Bitmap focusBitmap) {
        this.focusBitmap = focusBitmap;
    }



    private void getBitmapFromUrl(String imgUrl, AsyncBitmapLoader.ImageCallback iCallback) {
        // An empty URL skips loading and leaves the bitmap as it was; a null URL passes this test,
        // since "".equals(null) is false.
        if (!"".equals(imgUrl) && iCallback != null) {
            // A new loader is made for each request, so the normal and focus icons load
            // independently.
            AsyncBitmapLoader loader = new AsyncBitmapLoader(mcontext);
            // Downloaded images go under a firesdk_menu folder in external storage, passed to the
            // loader as its file path.
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "firesdk_menu";
            loader.loadBitmap(filePath, imgUrl, iCallback);
        }
    }
}
