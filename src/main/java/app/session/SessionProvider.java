/*
 * Abstract source from which callers obtain an AdSession instance.
 */
package app.session;

import app.core.AdSession;

public abstract class SessionProvider {
	public abstract AdSession getSession();
}
