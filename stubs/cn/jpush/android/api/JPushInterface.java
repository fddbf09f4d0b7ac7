// Stand-in for the push service SDK (not served by any registry): setting an alias always
// succeeds and reports code 0 with that alias.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        callback.gotResult(0, alias, null);
    }
}
