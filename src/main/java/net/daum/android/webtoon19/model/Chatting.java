package net.daum.android.webtoon19.model;

import java.io.Serializable;

/**
 * Serializable chat message with profile details, an image and a type saying whose message it is
 * or whether it is a notice, first or last entry.
 */
public class Chatting implements Serializable {

    private static final long serialVersionUID = 7834943494153001503L;

    public String message;
    public Image profileImage;
    public String profileName;
    public Image image;
    public MessageType messageType;

    public enum MessageType {
        own, another, notice, first, last
    }
}
