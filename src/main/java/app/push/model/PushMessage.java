/*
 * Holds one notification's fields under one-letter JSON keys and converts them to and from JSON
 * text with Gson. Identity rests on messageId alone: equals and hashCode both use it, so two
 * messages with the same id but different text count as equal in sets and maps.
 */
package app.push.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通知消息，以 JSON 形式序列化
 */
public class PushMessage implements Serializable {
    @SerializedName("f")
    public int messageId;
    @SerializedName("c")
    public String subject;
    @SerializedName("t")
    public String title;
    @SerializedName("n")
    public String body;
    @SerializedName("a")
    public String account;
    @SerializedName("i")
    public String iconUrl;
    @SerializedName("s")
    public int style;
    @SerializedName("l")
    public int level;
    @SerializedName("m")
    public long startTime;
    /**
     * 调度通知前的延时（毫秒）
     */
    @SerializedName("d")
    public long delayMillis;
    @SerializedName("p")
    public long expireTime;


    /**
     * Returns null instead of throwing when the text can't be parsed, and Gson also yields null
     * for null or empty input, so callers must check the result.
     */
    public static PushMessage fromJson(String s) {
        PushMessage message = null;

        try {
            message = new Gson().fromJson(s, PushMessage.class);
        } catch (Exception e) {
        }

        return message;
    }

    public String toJson() {
        return (new Gson()).toJson(this);
    }

    /**
     * A non-PushMessage argument throws ClassCastException and null throws NullPointerException;
     * both are caught and fall back to identity comparison, which gives false for null.
     */
    public boolean equals(Object o) {
        boolean result;
        try {
            result = this.messageId == ((PushMessage) o).messageId;
        } catch (Exception e) {
            result = super.equals(o);
        }

        return result;
    }

    public int hashCode() {
        return messageId;
    }

    /**
     * Example: id 7, title "Hi", body "Text" gives "7-Hi", a newline, then "Text"; null fields
     * print as "null".
     */
    public String toString() {
        return this.messageId + "-" + this.title + "\n" + this.body;
    }
}
