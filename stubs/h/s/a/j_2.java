package h.s.a;

import java.nio.charset.Charset;

/**
 * Stand-in for the Kalle client's string request body.
 */
public class j_2 {

    public final String content;
    public final Charset charset;

    public j_2(String content, Charset charset) {
        this.content = content;
        this.charset = charset;
    }

    public byte[] bytes() {
        return content.getBytes(charset);
    }
}
