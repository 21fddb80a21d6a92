/*
 * Every getter goes through getIdentifier with a resource type, so layouts, ids, drawables,
 * animations, styles and strings are resolved at runtime from names rather than from generated
 * constants.
 */
package com.zalnolix.sdk.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the host app's package.
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static String getString(Context context, String name) {
        // An unknown name resolves to 0, and getString(0) then throws Resources.NotFoundException
        // instead of returning a value.
        return context.getString(getIdentifier(context, name, "string"));
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource of that type and name exists in the host package. The other
        // getters hand that 0 back as an id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
