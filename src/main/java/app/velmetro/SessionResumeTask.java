/*
 * jb subclass whose a() calls U on the stored s1_2 session.
 */
package app.velmetro;

import com.ironsource.jb;

/** Task that forwards to {@code s1_2.U()}. */
public final class SessionResumeTask extends jb {

    public final com.ironsource.s1_2 session;

    public SessionResumeTask(com.ironsource.s1_2 session) {
        super();
        this.session = session;
    }

    @Override
    public void a() {
        session.U();
    }
}
