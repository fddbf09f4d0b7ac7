// Stand-in for the chat UI kit (not served by any registry): a chat user's profile.
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String nickname;
    private final String avatar;

    public EaseUser(String nickname, String avatar) {
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
