package app.push.model;

import h.h.c.f_2;
import h.h.c.y.c_2;

import java.io.Serializable;

/**
 * 通知消息，以 JSON 形式序列化
 */
public class PushMessage implements Serializable {
    @c_2("f")
    public int messageId;
    @c_2("c")
    public String subject;
    @c_2("t")
    public String title;
    @c_2("n")
    public String body;
    @c_2("a")
    public String account;
    @c_2("i")
    public String iconUrl;
    @c_2("s")
    public int style;
    @c_2("l")
    public int level;
    @c_2("m")
    public long startTime;
    /**
     * 调度通知前的延时（毫秒）
     */
    @c_2("d")
    public long delayMillis;
    @c_2("p")
    public long expireTime;


    public static PushMessage fromJson(String s) {
        PushMessage message = null;

        try {
            message = new f_2().j(s, PushMessage.class);
        } catch (Exception e) {
        }

        return message;
    }

    public String toJson() {
        return (new f_2()).r(this);
    }

    public boolean equals(Object o) {
        boolean result;
        try {
            result = this.messageId == ((PushMessage) o).messageId;
        } catch (Exception e) {
            result = super.equals(o);
        }

        return result;
    }

    public String toString() {
        return this.messageId + "-" + this.title + "\n" + this.body;
    }
}
