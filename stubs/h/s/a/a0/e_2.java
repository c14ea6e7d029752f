package h.s.a.a0;

import java.lang.reflect.Type;

/**
 * Stand-in for the Kalle client's response converter: turns a raw response into a success or
 * failure result.
 */
public interface e_2 {

    <S, F> j_2<S, F> a(Type successBodyType, Type failBodyType, h.s.a.r rawResponse, boolean areStreamsDetached) throws Exception;
}
