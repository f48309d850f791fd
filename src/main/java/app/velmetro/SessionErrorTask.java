/*
 * jb subclass whose a() forwards the stored error code and message to the session's y method; both
 * values are fixed at construction.
 */
package app.velmetro;

import com.ironsource.jb;

/** Task that forwards an error code and message to the session. */
public final class SessionErrorTask extends jb {

    public final com.ironsource.t1_2 session;

    public final int errorCode;

    public final String errorMessage;

    public SessionErrorTask(com.ironsource.t1_2 session,
                            int errorCode,
                            String errorMessage) {
        // jb's no-argument constructor runs before the fields are set.
        super();
        this.session = session;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void a() {
        session.y(errorCode, errorMessage);
    }
}
