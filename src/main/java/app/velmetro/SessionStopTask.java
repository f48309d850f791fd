/*
 * jb subclass whose a() calls t on the stored t1_2 session.
 */
package app.velmetro;

import com.ironsource.jb;

/** Task that forwards to {@code t1_2.t()}. */
public final class SessionStopTask extends jb {

    public final com.ironsource.t1_2 session;

    public SessionStopTask(com.ironsource.t1_2 session) {
        super();
        this.session = session;
    }

    @Override
    public void a() {
        session.t();
    }
}
