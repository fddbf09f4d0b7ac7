// Stand-in for the chat UI kit (not served by any registry): the cache of known chat users.
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

public class EaseUserUtils {

    /** Profiles by user name, as the app learns them. */
    public static final Map<String, EaseUser> users = new HashMap<String, EaseUser>();

    /** The cached profile, or null when the user is unknown. */
    public static EaseUser getUserInfo(String username) {
        return users.get(username);
    }
}
