/*
 * jb subclass whose a() passes the stored session to the static t1_2.E.
 */
package app.velmetro;

import com.ironsource.jb;

/** Task that forwards to {@code t1_2.E(session)}. */
public final class SessionPauseTask extends jb {

    public final com.ironsource.t1_2 session;

    public SessionPauseTask(com.ironsource.t1_2 session) {
        super();
        this.session = session;
    }

    @Override
    public void a() {
        com.ironsource.t1_2.E(session);
    }
}
